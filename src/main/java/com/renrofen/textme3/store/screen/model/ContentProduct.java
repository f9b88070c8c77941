/*
 * Gson-bound entry for one product in a section's products list: icon, title and description
 * payloads, a deeplink string, a background color name, an id and a map of analytics parameters.
 * The getters return the parsed objects as stored, so each may be null when its key is missing;
 * only the background color is transformed, through ColorHelper, at call time.
 */
package com.renrofen.textme3.store.screen.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.sdk.util.support.color.ColorHelper;
import com.renrofen.textme3.store.billing.ImageResponse;
import com.renrofen.textme3.store.billing.StoreTextResponse;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

public final class ContentProduct {

    @SerializedName("icon")
    @Expose
    @Nullable
    private ImageResponse icon;

    @Nullable
    public final ImageResponse getIcon() {
        return this.icon;
    }

    @Nullable
    public final StoreTextResponse getTitle() {
        return this.title;
    }

    @Nullable
    public final StoreTextResponse getDescription() {
        return this.description;
    }

    @Nullable
    public final String getDeeplink() {
        return this.deeplink;
    }

    /**
     * Resolves the stored color name on every call rather than caching it, so the result follows
     * whatever ColorHelper maps that name to.
     */
    public final int getBackgroundColorValue() {
        return ColorHelper.getNamedColor(this.backgroundColor);
    }

    @Nullable
    public final String getId() {
        return this.id;
    }

    @Nullable
    public final Map<String, Object> getAnalyticsParams() {
        return this.analyticsParams;
    }

    @SerializedName("title")
    @Expose
    @Nullable
    private StoreTextResponse title;

    @SerializedName("description")
    @Expose
    @Nullable
    private StoreTextResponse description;

    @SerializedName("deeplink")
    @Expose
    @Nullable
    private String deeplink;

    @SerializedName("background_color")
    @Expose
    @Nullable
    private String backgroundColor;

    @SerializedName("id")
    @Expose
    @Nullable
    private String id;

    @SerializedName("analytics_param")
    @Expose
    @Nullable
    private Map<String, Object> analyticsParams;
}
