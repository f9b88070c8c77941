/*
 * Carries the two query values that AquotoIdentifier.identify sends, along with the context kept
 * by AbstractApiRequest.
 */
package com.renrofen.textme3.api.aquto.request;

import android.content.Context;

import com.renrofen.sdk.api.network.AbstractApiRequest;

public class AquotoIdentificationRequest extends AbstractApiRequest {

    private String userIdentifier;
    private String advertiserId;

    public AquotoIdentificationRequest(Context context, String userIdentifier, String advertiserId) {
        // No bus is given, because identify reports through the app's ad bus rather than a request
        // bus.
        super(context, null);
        this.userIdentifier = userIdentifier;
        this.advertiserId = advertiserId;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public String getAdvertiserId() {
        return advertiserId;
    }
}
