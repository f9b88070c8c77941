/*
 * Describes a promo tile read by Gson, mostly as raw strings returned unchanged. Two getters
 * transform their value: the background color is parsed into an Android color int, and hyphens in
 * the icon name become underscores.
 */
package com.renrofen.sdk.api.core.response;

import android.graphics.Color;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromoTile {

    @Expose
    @SerializedName("title")
    String title;

    @Expose
    @SerializedName("description")
    String description;

    @Expose
    @SerializedName("image")
    String image;

    @Expose
    @SerializedName("link")
    String link;

    @Expose
    @SerializedName("cta")
    String cta;

    @Expose
    @SerializedName("layout")
    String layout;

    @Expose
    @SerializedName("background_color")
    String backgroundColor;

    @Expose
    @SerializedName("url")
    String url;

    @Expose
    @SerializedName("icon")
    String icon;

    @Expose
    @SerializedName("banner")
    String banner;

    @Expose
    @SerializedName("badge")
    String badge;

    @Expose
    @SerializedName("items_per_line")
    int itemsPerLine;

    public int getItemsPerLine() {
        return itemsPerLine;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public String getCta() {
        return cta;
    }

    public String getLayout() {
        return layout;
    }

    /**
     * Rewrites a 0x prefix to # before parsing, so "0xFF0000" becomes "#FF0000" and yields opaque
     * red, 0xFFFF0000. A null value gives 0, and a string that Color.parseColor rejects throws
     * IllegalArgumentException.
     */
    public int getBackgroundColor() {
        return backgroundColor != null ? Color.parseColor(backgroundColor.replace("0x", "#")) : 0;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Turns hyphens into underscores, so "gift-box" gives "gift_box". Returns an empty string
     * rather than null when the icon is absent.
     */
    public String getIcon() {
        return icon != null ? icon.replace("-", "_") : "";
    }

    public String getBanner() {
        return banner;
    }

    public String getBadge() {
        return badge;
    }
}
