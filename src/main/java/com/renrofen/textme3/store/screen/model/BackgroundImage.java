/*
 * Gson-bound description of a background, holding a color name and an image string read from JSON;
 * the image string is returned as stored, while the color name is resolved to an int on each call.
 */
package com.renrofen.textme3.store.screen.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.sdk.util.support.color.ColorHelper;

import org.jetbrains.annotations.Nullable;

public final class BackgroundImage {

    @SerializedName("background_color")
    @Expose
    @Nullable
    private String backgroundColor;

    @SerializedName("background_image")
    @Expose
    @Nullable
    private String backgroundImage;

    @Nullable
    public final String getBackgroundImage() {
        return this.backgroundImage;
    }

    public final int getBackgroundColorValue() {
        return ColorHelper.getNamedColor(this.backgroundColor);
    }
}
