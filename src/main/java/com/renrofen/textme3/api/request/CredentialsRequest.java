package com.renrofen.textme3.api.request;

import android.app.Activity;

import com.squareup.otto.Bus;
import com.renrofen.sdk.api.network.AbstractApiRequest;

public class CredentialsRequest extends AbstractApiRequest {

    private String token;
    private String secret;

    public String getToken() {
        return token;
    }

    public String getSecret() {
        return secret;
    }

    /**
     * Protected and built with no context or bus, so only subclasses or this package create it.
     */
    protected CredentialsRequest() {
        super((Activity) null, (b) null);
    }

}
