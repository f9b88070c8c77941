/*
 * Null-tolerant wrapper that reads the store description out of a SkuDetails through
 * SkuDetailsJson.
 */
package com.renrofen.textme3.store;

import com.anjlab.android.iab.v3.SkuDetails;

public class SkuDetailsHelper {

    /**
     * The store's description of the sku, shown under a product's title; null without details.
     */
    public static String describe(SkuDetails skuDetails) {
        return skuDetails != null ? SkuDetailsJson.getDescription(skuDetails) : null;
    }
}
