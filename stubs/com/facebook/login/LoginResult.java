// Stand-in for the Facebook SDK's LoginResult: what a successful sign-in hands to FacebookCallback.onSuccess (the callers read nothing from it).
package com.facebook.login;

import com.facebook.AccessToken;

public final class LoginResult {
    final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }
}
