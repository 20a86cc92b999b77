// Stand-in for the Facebook SDK's AccessToken: the signed-in user's token string, and the process-wide current token.
package com.facebook;

import java.util.Collection;

public final class AccessToken {
    private static volatile AccessToken current;

    private final String token;
    private final Collection<String> permissions;

    /** Made by the stand-in LoginManager when a sign-in completes, with the permissions asked for. */
    public AccessToken(String token, Collection<String> permissions) {
        this.token = token;
        this.permissions = permissions;
    }

    /** The signed-in user's token, or null while nobody is signed in. */
    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Sets (or with null clears) the signed-in user's token. */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    /** The token string sent to Graph as access_token. */
    public String getToken() {
        return token;
    }

    public Collection<String> getPermissions() {
        return permissions;
    }
}
