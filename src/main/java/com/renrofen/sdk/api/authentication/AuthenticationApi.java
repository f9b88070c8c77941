/*
 * A static entry point that passes the request unchanged to AuthenticationRequests.getAuthToken.
 * It returns nothing, so any result comes only through what that call does.
 */
package com.renrofen.sdk.api.authentication;

import com.renrofen.sdk.api.authentication.requests.AuthTokenRequest;

/**
 * Sign-in with username and password: AuthenticationRequests.getAuthToken under the login
 * screen's name.
 */
public class AuthenticationApi {

    public static void authenticationRequest(AuthTokenRequest request) {
        AuthenticationRequests.getAuthToken(request);
    }
}
