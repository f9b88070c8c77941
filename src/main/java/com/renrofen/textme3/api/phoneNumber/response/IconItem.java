/*
 * Gson model for a store text item that can carry an icon; it adds a null-safe way to read the
 * icon's background color.
 */
package com.renrofen.textme3.api.phoneNumber.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.textme3.store.billing.ImageResponse;
import com.renrofen.textme3.store.billing.StoreTextResponse;

import org.jetbrains.annotations.Nullable;

public final class IconItem extends StoreTextResponse {

    @SerializedName("icon")
    @Expose
    @Nullable
    private ImageResponse icon;

    /**
     * A public no-argument constructor lets Gson build the object and fill the fields from JSON.
     */
    public IconItem() {
        super();
    }

    /** The icon's background color; 0 without an icon. */
    public final int getIconBackgroundColor() {
        return icon == null ? 0 : icon.getBackgroundColor();
    }

    @Nullable
    public final ImageResponse getIcon() {
        return this.icon;
    }
}
