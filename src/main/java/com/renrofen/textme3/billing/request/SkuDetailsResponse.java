/*
 * Holds the SKU details list from a billing query, stored as passed, not copied.
 */
package com.renrofen.textme3.billing.request;

import com.anjlab.android.iab.v3.SkuDetails;

import java.util.List;

public class SkuDetailsResponse {
    private final List<SkuDetails> skuDetails;

    public SkuDetailsResponse(List<SkuDetails> skuDetails) {
        this.skuDetails = skuDetails;
    }

    public List<SkuDetails> getSkuDetails() {
        return skuDetails;
    }
}
