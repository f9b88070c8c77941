/*
 * Request for an authentication token that holds a username, a password and the callback expecting
 * an AuthResponse; all three are set only in the constructor and read through getters.
 */
package com.renrofen.sdk.api.authentication.requests;

import android.content.Context;

import com.renrofen.sdk.api.authentication.response.AuthResponse;
import com.renrofen.sdk.api.network.AbstractApiRequest;
import com.renrofen.sdk.api.network.ApiCallback;

/**
 * Represent a request for an authentication token.
 *
 */
public class AuthTokenRequest extends AbstractApiRequest {

    String username;
    String password;

    ApiCallback<AuthResponse> listener;

    public AuthTokenRequest(Context context, com.squareup.otto.Bus bus, String username, String password, ApiCallback<AuthResponse> listener) {
        super(context, bus);
        this.username = username;
        this.password = password;
        this.listener = listener;
    }

    /**
     * Sets the progress message on the parent and returns this subtype, so chained calls keep the
     * AuthTokenRequest type.
     */
    public AuthTokenRequest withRetry(int title) {
        super.setProgressDialogMessage(title);
        return this;
    }

    /**
     * Delegates to withRetry, which reaches the parent through super, so the two methods do not
     * call each other in a loop.
     */
    @Override
    public AbstractApiRequest setProgressDialogMessage(int dialogMessage) {
        return withRetry(dialogMessage);
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public ApiCallback<AuthResponse> getListener() {
        return listener;
    }

    /**
     * Prints only the username; the password and listener are left out of the text.
     */
    @Override
    public String toString() {
        return "GetTextMeAuthTokenRequest{" +
                "Username='" + username + '\'' +
                '}';
    }
}
