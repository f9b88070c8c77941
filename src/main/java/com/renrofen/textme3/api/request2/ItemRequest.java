/*
 * Request object for a single item. Its one identifier is stored next to the context and bus kept
 * by the base request.
 */
package com.renrofen.textme3.api.request2;

import android.content.Context;

import com.renrofen.sdk.api.network.AbstractApiRequest;

public class ItemRequest extends AbstractApiRequest {

    private String identifier;

    public ItemRequest(Context context, com.squareup.otto.Bus bus, String identifier) {
        super(context, bus);
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
