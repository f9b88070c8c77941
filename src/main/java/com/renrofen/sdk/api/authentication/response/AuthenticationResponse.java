/*
 * Wraps a single token string, set once in the constructor and never changed.
 */
package com.renrofen.sdk.api.authentication.response;

/**
 * The result of an authentication: the API token.
 */
public class AuthenticationResponse {

    private final String token;

    public AuthenticationResponse(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
