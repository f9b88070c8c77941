/*
 * Adds no fields or behaviour of its own. The constructor passes context, event bus, username,
 * password and listener straight to AuthTokenRequest, so all request handling lives there.
 */
package com.renrofen.sdk.api.authentication.request;

import android.content.Context;

import com.renrofen.sdk.api.authentication.requests.AuthTokenRequest;
import com.renrofen.sdk.api.authentication.response.AuthResponse;
import com.renrofen.sdk.api.network.ApiCallback;
import com.squareup.otto.Bus;

/**
 * The login screen's sign-in request: an AuthTokenRequest.
 */
public class AuthenticationRequest extends AuthTokenRequest {

    public AuthenticationRequest(Context context, Bus bus, String username, String password, ApiCallback<AuthResponse> listener) {
        super(context, bus, username, password, listener);
    }
}
