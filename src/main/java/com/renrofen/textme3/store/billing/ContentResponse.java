/*
 * Gson model for a store item's content block: title and description texts, plus value, price and
 * ribbon sub-objects. Each field is mapped from the JSON key of the same name. An absent key
 * leaves its field null, and the getters return it unchanged.
 */
package com.renrofen.textme3.store.billing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentResponse {

    @Expose
    @SerializedName("title")
    StoreTextResponse title;

    @Expose
    @SerializedName("description")
    StoreTextResponse description;

    public StoreTextResponse getTitle() {
        return title;
    }

    public StoreTextResponse getDescription() {
        return description;
    }

    @Expose
    @SerializedName("value")
    StoreValueResponse value;

    @Expose
    @SerializedName("price")
    StorePriceResponse price;

    @Expose
    @SerializedName("ribbon")
    StorePromoRibbonResponse ribbon;

    public StoreValueResponse getValue() {
        return value;
    }

    public StorePriceResponse getPrice() {
        return price;
    }

    public StorePromoRibbonResponse getRibbon() {
        return ribbon;
    }

    /**
     * Only title and description appear in the dump; value, price and ribbon are left out.
     */
    @Override
    public String toString() {
        return "StoreContentResponse{" +
                "title=" + title +
                ", description=" + description +
                '}';
    }
}
