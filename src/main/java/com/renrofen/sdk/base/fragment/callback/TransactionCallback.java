/*
 * Single-method interface whose onDone takes no arguments and returns nothing.
 */
package com.renrofen.sdk.base.fragment.callback;

/**
 * Told once a fragment transaction (show, pop) has been carried out.
 */
public interface TransactionCallback {

    void onDone();
}
