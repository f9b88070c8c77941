package com.renrofen.textme3.store.billing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The content of a store list item: its title, value, price and price tag.
 */
public class StoreContentResponse {

    @Expose
    @SerializedName("title")
    StoreTextResponse title;

    @Expose
    @SerializedName("value")
    StoreValueResponse value;

    @Expose
    @SerializedName("price")
    StorePriceResponse price;

    @Expose
    @SerializedName("ribbon")
    StorePromoRibbonResponse ribbon;

    public StoreTextResponse getTitle() {
        return title;
    }

    public StoreValueResponse getValue() {
        return value;
    }

    public StorePriceResponse getPrice() {
        return price;
    }

    public StorePromoRibbonResponse getRibbon() {
        return ribbon;
    }
}
