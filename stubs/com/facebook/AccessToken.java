// Plain stand-in for the Facebook access token, which can't be had here: sign-in goes to a service
// this host can't reach, so LoginManager makes the token locally.
package com.facebook;

public final class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "{AccessToken token:" + token + "}";
    }
}
