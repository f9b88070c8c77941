/*
 * Request carrying one token, stored in a final field assigned once in the constructor and read
 * through getToken.
 */
package com.renrofen.sdk.api.authentication.requests;

import android.content.Context;

import com.renrofen.sdk.api.network.AbstractApiRequest;

/**
 * Represent a request carrying a token.
 *
 */
public class TokenRequest extends AbstractApiRequest {

    public TokenRequest(Context context, com.squareup.otto.Bus bus, String token) {
        super(context, bus);
        this.token = token;
    }

    private final String token;

    public String getToken() {
        return token;
    }

}
