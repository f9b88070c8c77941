/*
 * Names the sticker package whose stickers are wanted; the whole package travels with the request
 * so the reply can be posted together with it.
 */
package com.renrofen.textme3.api.store.request;

import android.content.Context;

import com.renrofen.sdk.api.network.AbstractApiRequest;
import com.squareup.otto.Bus;
import com.renrofen.textme3.database.gen.StickersPackage;

/**
 * Asks for the stickers of one package; StoreManager posts them with the package on the bus.
 */
public class RefreshStickersRequest extends AbstractApiRequest {

    private StickersPackage stickersPackage;

    public RefreshStickersRequest(Context context, Bus bus) {
        super(context, bus);
    }

    /**
     * Returns the request for chaining; a later call replaces the package.
     */
    public RefreshStickersRequest setStickersPackage(StickersPackage stickersPackage) {
        this.stickersPackage = stickersPackage;
        return this;
    }

    public StickersPackage getStickersPackage() {
        return stickersPackage;
    }

    public String getPackageId() {
        // With no package set, this returns a null id instead of throwing.
        return stickersPackage == null ? null : stickersPackage.getPackageId();
    }
}
