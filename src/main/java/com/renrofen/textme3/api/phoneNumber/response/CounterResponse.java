/*
 * Gson model for a counter with a styled description, a numeric value and a text color, each null
 * when the JSON lacks it; only the value has a getter.
 */
package com.renrofen.textme3.api.phoneNumber.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.textme3.store.billing.StoreTextResponse;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CounterResponse {

    @SerializedName("description")
    @Expose
    @Nullable
    private StoreTextResponse description;

    @SerializedName("value")
    @Expose
    @Nullable
    private Integer value;

    @SerializedName("text_color")
    @Expose
    @Nullable
    private String textColor;

    @Nullable
    public final Integer getValue() {
        // Boxed Integer, so a missing "value" key gives null rather than 0.
        return value;
    }

    @Override
    @NotNull
    public String toString() {
        return "CounterResponse(description=" + this.description + ", value=" + this.value + ", textColor=" + this.textColor + ")";
    }
}
