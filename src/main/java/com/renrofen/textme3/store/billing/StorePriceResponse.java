/*
 * Gson model of a store price. Both fields are marked @Expose, so they are read from and written
 * to JSON under the keys "amount" and "discount". A key missing from the JSON leaves its field
 * null.
 */
package com.renrofen.textme3.store.billing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A price as the store shows it: the amount and, for a sale, the discount.
 */
public class StorePriceResponse {

    @Expose
    @SerializedName("amount")
    StoreTextResponse amount;

    @Expose
    @SerializedName("discount")
    StoreTextResponse discount;

    public StoreTextResponse getAmount() {
        return amount;
    }

    public StoreTextResponse getDiscount() {
        return discount;
    }
}
