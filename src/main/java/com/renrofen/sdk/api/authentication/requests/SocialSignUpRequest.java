/*
 * Social sign-up request: the token and provider go to SocialRequest, and this class adds the
 * Retrofit callback that receives a SocialProfile.
 */
package com.renrofen.sdk.api.authentication.requests;

import android.app.Activity;

import com.renrofen.sdk.api.authentication.requests.socialrequests.SocialRequest;
import com.renrofen.sdk.api.authentication.response.SocialProfile;
import com.renrofen.sdk.api.network.AbstractApiRequest;

import retrofit.Callback;

/**
 * @see SocialLoginRequest
 */
public class SocialSignUpRequest extends SocialRequest {

    Callback<SocialProfile> callback;


    /**
     * Add a request to use an social sign up.
     *  @param token
     * @param provider
     */
    public SocialSignUpRequest(Activity activity, com.squareup.otto.Bus bus, String token, String provider, Callback<SocialProfile> callback) {
        super(activity, bus, token, provider);
        this.callback = callback;
    }

    /**
     * Chainable form of setProgressDialogMessage that keeps the SocialSignUpRequest type.
     */
    public SocialSignUpRequest withRetry(int title) {
        super.setProgressDialogMessage(title);
        return this;
    }

    /**
     * Delegates to withRetry, which calls the parent through super, so the two do not loop into
     * each other.
     */
    @Override
    public AbstractApiRequest setProgressDialogMessage(int dialogMessage) {
        return withRetry(dialogMessage);
    }

    public Callback<SocialProfile> getCallback() {
        return callback;
    }

}
