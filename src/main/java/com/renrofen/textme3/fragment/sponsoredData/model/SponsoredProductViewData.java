/*
 * Bundles a sponsored-data product with its integer pair size, an optional label and a view. Every
 * field is final and set only by the constructor. Getters expose the product, size and label, and
 * the label is marked nullable, so callers must handle a missing one.
 */
package com.renrofen.textme3.fragment.sponsoredData.model;

import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.view.View;

import com.renrofen.textme3.api.sponsoredData.response.SponsoredDataProduct;

public class SponsoredProductViewData {

    private final SponsoredDataProduct product;
    
    private final Pair<Integer, Integer> size;

    private final View view;

    private final String label;

    public SponsoredDataProduct getProduct() {
        return product;
    }

    public Pair<Integer, Integer> getSize() {
        return size;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    public SponsoredProductViewData(SponsoredDataProduct product, Pair<Integer, Integer> size, String label, View view) {
        this.product = product;
        this.size = size;
        this.label = label;
        this.view = view;
    }
}
