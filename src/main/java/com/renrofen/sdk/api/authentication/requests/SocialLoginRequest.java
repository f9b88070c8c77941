/*
 * Social login request: the token and provider go to SocialRequest, and this class adds the
 * callback that receives an AuthResponse.
 */
package com.renrofen.sdk.api.authentication.requests;

import android.app.Activity;

import com.renrofen.sdk.api.authentication.requests.socialrequests.SocialRequest;
import com.renrofen.sdk.api.authentication.response.AuthResponse;
import com.renrofen.sdk.api.network.AbstractApiRequest;
import com.renrofen.sdk.api.network.ApiCallback;

/**
 * @see SocialSignUpRequest
 */
public class SocialLoginRequest extends SocialRequest {

    ApiCallback<AuthResponse> listener;

    /**
     * Add a request to use an social login.
     *
     * @param token
     * @param provider
     */
    public SocialLoginRequest(Activity activity, com.squareup.otto.Bus bus, String token, String provider, ApiCallback<AuthResponse> listener) {
        super(activity, bus, token, provider);
        this.listener = listener;
    }

    /**
     * Chainable form of setProgressDialogMessage that keeps the SocialLoginRequest type for
     * further calls.
     */
    public SocialLoginRequest withRetry(int progressDialog) {
        super.setProgressDialogMessage(progressDialog);
        return this;
    }

    /**
     * Delegates to withRetry, which reaches the parent through super, so there is no recursion
     * between the two.
     */
    @Override
    public AbstractApiRequest setProgressDialogMessage(int dialogMessage) {
        return withRetry(dialogMessage);
    }

    public ApiCallback<AuthResponse> getListener() {
        return listener;
    }

}
