// Plain stand-in for the Facebook login result, which can't be had here: sign-in goes to a service
// this host can't reach.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    @Override
    public String toString() {
        return "{LoginResult accessToken:" + accessToken + "}";
    }
}
