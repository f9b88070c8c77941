/*
 * Extends a store layout response with a corner radius and a gradient colour, read from the JSON
 * keys radius and gradient_color.
 */
package com.renrofen.textme3.api.tml.c.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.textme3.http.ViewUtils;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;

import org.jetbrains.annotations.NotNull;

public final class TMLDetailsResponse extends StoreLayoutResponse {
    @Expose
    @SerializedName("radius")
    private int cornerRadius;

    @Expose
    @SerializedName("gradient_color")
    private String gradientColor;

    /** The colour the item's background fades to; 0 when the item has none. */
    public int getGradientColor() {
        // The colour is kept as the raw JSON string and parsed again on each call.
        return ViewUtils.parseColor(gradientColor);
    }

    @Override
    @NotNull
    public String toString() {
        // Only cornerRadius is printed; the gradient string is left out.
        return "TMLDetailsResponse(cornerRadius=" + this.cornerRadius + ")";
    }
}
