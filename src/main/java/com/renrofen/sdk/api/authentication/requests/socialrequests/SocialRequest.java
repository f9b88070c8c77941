/*
 * Base for the social sign-up and login requests: it stores the social token and provider name
 * given to its constructor and exposes them through getters, while subclasses add their own
 * callbacks and chaining methods.
 */
package com.renrofen.sdk.api.authentication.requests.socialrequests;

import android.app.Activity;

import com.renrofen.sdk.api.network.AbstractApiRequest;

/**
 * Represent a base login SocialRequest for social signup & sign in
 *
 */
public abstract class SocialRequest extends AbstractApiRequest {
    String socialAuthToken;
    String socialAuthProvider;

    public SocialRequest(Activity activity, com.squareup.otto.Bus bus, String socialAuthToken, String socialAuthProvider) {
        super(activity, bus);
        this.socialAuthToken = socialAuthToken;
        this.socialAuthProvider = socialAuthProvider;
    }

    public String getSocialAuthToken() {
        return socialAuthToken;
    }

    public String getSocialAuthProvider() {
        return socialAuthProvider;
    }

    /**
     * The text includes both the provider and the token values.
     */
    @Override
    public String toString() {
        return " SocialRequest{" +
                " SocialAuthProvider='" + socialAuthProvider +
                ", SocialAuthToken='" + socialAuthToken +
                '}';
    }
}
