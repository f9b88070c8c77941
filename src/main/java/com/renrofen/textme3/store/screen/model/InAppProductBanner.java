/*
 * Gson-bound footer banner pairing a background color name with one optional button; the color
 * name is resolved through ColorHelper on each getBackgroundColorValue call, and the button is
 * returned as parsed, null if the JSON lacks it.
 */
package com.renrofen.textme3.store.screen.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.sdk.util.support.color.ColorHelper;

import org.jetbrains.annotations.Nullable;

public final class InAppProductBanner {

    @SerializedName("background_color")
    @Expose
    @Nullable
    private String backgroundColor;

    @SerializedName("button")
    @Expose
    @Nullable
    private InAppProductInfoButton button;

    @Nullable
    public final InAppProductInfoButton getButton() {
        return this.button;
    }

    public final int getBackgroundColorValue() {
        return ColorHelper.getNamedColor(this.backgroundColor);
    }
}
