/*
 * Carries no body of its own: the constructor only passes the context and bus to
 * AbstractApiRequest.
 */
package com.renrofen.textme3.api.store.request;

import android.content.Context;

import com.renrofen.sdk.api.network.AbstractApiRequest;
import com.squareup.otto.Bus;

/**
 * Asks for the store's products; StoreManager posts the ProductsResponse on the bus.
 */
public class GetProductsRequest extends AbstractApiRequest {

    public GetProductsRequest(Context context, Bus bus) {
        super(context, bus);
    }
}
