/*
 * Token lookup request holding a token, its type, a lookup key and a callback. The full
 * constructor sets all four; the shorter one sets only the lookup key and token type, leaving
 * token and listener null, so callers of getToken and getListener must handle null.
 */
package com.renrofen.sdk.api.authentication.requests;

import android.app.Activity;
import android.content.Context;

import com.renrofen.sdk.api.network.AbstractApiRequest;
import com.renrofen.sdk.api.network.ApiCallback;

/**
 * Represent a token lookup request.
 *
 */
public class TokenLookupRequest extends AbstractApiRequest {

    String token;

    /**
     * Type of the api token
     */
    String tokenType;

    String lookupKey;

    /**
     * Raw ApiCallback type, so its response type is unchecked; null when the shorter constructor
     * is used.
     */
    ApiCallback listener;

    /**
     * Lookup a token into an user account
     *
     * @param lookupKey
     * @param listener
     */
    public TokenLookupRequest(Context activity, com.squareup.otto.Bus bus, String token, String lookupKey, String tokenType, ApiCallback listener) {
        super(activity, bus);
        this.token = token;
        this.tokenType = tokenType;
        this.lookupKey = lookupKey;
        this.listener = listener;
    }

    /**
     * Builds a lookup without a token or callback.
     */
    public TokenLookupRequest(Context context, com.squareup.otto.Bus bus, String lookupKey, String tokenType) {
        super(context, bus);
        this.tokenType = tokenType;
        this.lookupKey = lookupKey;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public ApiCallback getListener() {
        return listener;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getToken() {
        return token;
    }
}
