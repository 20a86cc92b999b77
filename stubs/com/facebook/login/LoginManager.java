// Stand-in for the Facebook SDK's LoginManager: signs in at once as the user whose token is in the hotvideos.facebook.token system property.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * As with the real SDK, the result comes back through the fragment's onActivityResult, which must
 * hand it to the CallbackManager that registerCallback was given. There is no sign-in screen: the
 * result is delivered before logInWithReadPermissions returns.
 */
public final class LoginManager {
    /** System property holding the token of the user who signs in. */
    public static final String TOKEN_PROPERTY = "hotvideos.facebook.token";
    /** Request code of sign-in results. */
    public static final int LOGIN_REQUEST_CODE = 0x4642;

    private static final String TAG = "LoginManager";
    private static final String EXTRA_TOKEN = "com.facebook.login.stand_in.TOKEN";
    private static final String EXTRA_PERMISSIONS = "com.facebook.login.stand_in.PERMISSIONS";
    private static final String EXTRA_ERROR = "com.facebook.login.stand_in.ERROR";

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** callback hears the next sign-in result that reaches callbackManager. */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerHandler(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED || data == null) {
                callback.onCancel();
            } else if (data.getStringExtra(EXTRA_ERROR) != null) {
                callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
            } else {
                AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN),
                        data.getStringArrayListExtra(EXTRA_PERMISSIONS));
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            }
            return true;
        });
    }

    /** Signs in asking for permissions; the result goes to fragment.onActivityResult at once. */
    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        Intent data = new Intent();
        String token = System.getProperty(TOKEN_PROPERTY);
        if (token == null || token.trim().isEmpty()) {
            data.putExtra(EXTRA_ERROR, "Sign-in failed: no user to sign in as (system property "
                    + TOKEN_PROPERTY + " is not set)");
        } else {
            data.putExtra(EXTRA_TOKEN, token.trim());
            data.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        }
        Log.d(TAG, "sign-in requested with permissions " + permissions);
        fragment.onActivityResult(LOGIN_REQUEST_CODE, Activity.RESULT_OK, data);
    }

    /** Signs out: the current token is cleared. */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
