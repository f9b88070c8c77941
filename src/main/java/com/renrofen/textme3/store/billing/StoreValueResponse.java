/*
 * A text region that also carries a corner radius and a product id.
 * StorePageResponse.getProductIds and StoreLayoutResponse.getDeeplinkWithProductId read that
 * product id.
 */
package com.renrofen.textme3.store.billing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.sdk.util.support.color.DensityUtil;

public class StoreValueResponse extends StoreTextResponse {
    @Expose
    @SerializedName("radius")
    int radius = 0;

    @Expose
    @SerializedName("product_id")
    String productId;

    /**
     * Radius is in dp, and 0, the default when the JSON omits it, becomes 2 dp. For example,
     * radius 8 gives dpToPx(8), and radius 0 gives dpToPx(2).
     */
    public int getRadiusPx() {
        if (radius == 0) {
            return DensityUtil.dpToPx(2);
        }
        return DensityUtil.dpToPx(radius);
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public int getPaddingPx() {
        return DensityUtil.dpToPx(4);
    }

    @Override
    public String toString() {
        return "StoreValueResponse{" +
                "radius=" + radius +
                ", productId='" + productId + '\'' +
                ", text='" + text + '\'' +
                ", textColor='" + textColor + '\'' +
                ", maxLine=" + maxLine +
                ", backgroundColor='" + backgroundColor + '\'' +
                ", style=" + style +
                ", textSize=" + textSize +
                ", fontFamily=" + fontFamily +
                ", marginStart=" + marginStart +
                '}';
    }
}
