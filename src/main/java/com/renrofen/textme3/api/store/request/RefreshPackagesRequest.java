/*
 * Carries no body: the constructor only passes the context and bus to AbstractApiRequest, and the
 * request holds no state of its own.
 */
package com.renrofen.textme3.api.store.request;

import android.content.Context;

import com.renrofen.sdk.api.network.AbstractApiRequest;
import com.squareup.otto.Bus;

/**
 * Asks for the sticker packages of the user; StoreManager posts them on the bus.
 */
public class RefreshPackagesRequest extends AbstractApiRequest {

    public RefreshPackagesRequest(Context context, Bus bus) {
        super(context, bus);
    }
}
