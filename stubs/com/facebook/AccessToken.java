// Stand-in for the Facebook SDK's AccessToken: the signed-in user's token string, and the process-wide current token.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class AccessToken {
    private static volatile AccessToken current;

    private final String token;
    private final Set<String> permissions;

    /** Made by the stand-in LoginManager when a sign-in completes. */
    public AccessToken(String token, Collection<String> permissions) {
        if (token == null || token.isEmpty()) {
            throw new IllegalArgumentException("token must not be empty");
        }
        this.token = token;
        this.permissions = Collections.unmodifiableSet(
                new LinkedHashSet<>(permissions == null ? Collections.<String>emptySet() : permissions));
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

    @Override
    public String toString() {
        // The token itself is a secret: only its permissions are shown.
        return "{AccessToken token:ACCESS_TOKEN_REMOVED permissions:" + permissions + "}";
    }
}
