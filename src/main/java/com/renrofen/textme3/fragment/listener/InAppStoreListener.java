/*
 * Callbacks from the in-app store screen to its container: a picked product with its type, the
 * store itself, or the refer screen.
 */
package com.renrofen.textme3.fragment.listener;

import com.renrofen.textme3.api.store.response.InAppProduct.InAppProduct;

/**
 * What the in-app store screen asks its container to show.
 */
public interface InAppStoreListener {

    void onProductSelected(InAppProduct product, String type);

    void onStoreRequested();

    void onReferRequested();
}
