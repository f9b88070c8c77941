/*
 * Request pairing a token with a Retrofit callback; both are fixed at construction and read
 * through getters.
 */
package com.renrofen.sdk.api.authentication.requests;

import android.app.Activity;

import com.renrofen.sdk.api.network.AbstractApiRequest;

import retrofit.Callback;

/**
 * Represent a token lookup for callback retrieval request
 *
 */
public class TokenCallbackRequest extends AbstractApiRequest {

    String token;

    /**
     * Raw Callback type, so the response type it receives is not checked at compile time.
     */
    Callback callback;

    /**
     * Lookup a token into an user account
     *
     * @param token
     * @param callback
     */
    public TokenCallbackRequest(Activity activity, com.squareup.otto.Bus bus, String token, Callback callback) {
        super(activity, bus);
        this.token = token;
        this.callback = callback;
    }

    /**
     * Sets the message on the parent and returns this subtype for chaining.
     */
    public TokenCallbackRequest withRetry(int dialogMessage) {
        super.setProgressDialogMessage(dialogMessage);
        return this;
    }

    /**
     * Goes through withRetry, which reaches the parent with super, so no recursion occurs.
     */
    @Override
    public AbstractApiRequest setProgressDialogMessage(int dialogMessage) {
        return withRetry(dialogMessage);
    }

    public String getToken() {
        return token;
    }

    public Callback getCallback() {
        return callback;
    }
}
