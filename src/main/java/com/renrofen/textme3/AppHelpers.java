/*
 * Groups static helpers for resetting state, initializing with a Context, tracking an in-app
 * product, and reading a purchase adapter and an item list; as written, both getters return null,
 * so callers must handle null.
 */
package com.renrofen.textme3;

import android.content.Context;
import android.os.Parcelable;

import com.renrofen.textme3.adapter.AvailablePurchaseAdapter;
import com.renrofen.textme3.api.store.response.InAppProduct.InAppProduct;

import java.util.List;

public class AppHelpers {
    public static void resetState() {}

    public static void initialize(Context context) {}

    public static void trackProduct(InAppProduct product) {}

    public static AvailablePurchaseAdapter getAdapter() {
        return null;
    }

    public static List<Parcelable> getItems() {
        return null;
    }

    public static void clearCache() {}
}
