/*
 * The promo block of a store item: ribbon, badge, header, subtitle, content, and a value that may
 * carry a product id. When that promo id is set, StoreLayoutResponse.getDeeplinkWithProductId puts
 * it in the link instead of the item's own id. StorePageResponse.getProductIds lists it after the
 * item's id.
 */
package com.renrofen.textme3.store.billing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StorePromoResponse {

    @Expose
    @SerializedName("ribbon")
    StorePromoRibbonResponse ribbon;
    @Expose
    @SerializedName("badge")
    StoreTextResponse badge;
    /**
     * Its product id is read only when non-null. An empty id is skipped by getProductIds but still
     * appended by getDeeplinkWithProductId.
     */
    @Expose
    @SerializedName("value")
    StoreValueResponse value;
    @Expose
    @SerializedName("content")
    ContentResponse content;

    @Expose
    @SerializedName("header")
    StoreTextResponse header;

    @Expose
    @SerializedName("subtitle")
    StoreTextResponse subtitle;

    public StoreTextResponse getHeader() { return header; }

    public StoreTextResponse getSubtitle() { return subtitle; }

    /** The promo's ribbon, under the name the counter layouts read. */
    public StorePromoRibbonResponse getInfo() { return ribbon; }

    public StorePromoRibbonResponse getRibbon() {
        return ribbon;
    }

    public StoreTextResponse getBadge() {
        return badge;
    }

    public StoreValueResponse getValue() {
        return value;
    }

    public ContentResponse getContent() {
        return content;
    }

    @Override
    public String toString() {
        // Leaves out header and subtitle.
        return "StorePromoResponse{" +
                "ribbon=" + ribbon +
                ", badge=" + badge +
                ", value=" + value +
                ", content=" + content +
                '}';
    }
}
