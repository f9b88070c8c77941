/*
 * Gson-bound button description that carries both its look and its click behavior. Layout values
 * come from JSON, with defaults set by field initializers that Gson keeps for absent keys because
 * the class has a no-arg constructor: margin 8, height 48, side margins -1 and radius 0. A click
 * first posts an analytics event and then opens the deeplink, so tracking happens even when the
 * deeplink is null.
 */
package com.renrofen.textme3.store.screen.model;

import android.view.View;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.sdk.util.support.color.ColorHelper;
import com.renrofen.textme3.DeepLinkHandler;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.model.AnalyticsEvent2;
import com.renrofen.textme3.store.billing.StoreTextResponse;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class InAppProductInfoButton {

    @SerializedName("background_color")
    @Expose
    @Nullable
    private String backgroundColor;
    @Nullable
    public StoreTextResponse getTitle() {
        return title;
    }

    @SerializedName("title")
    @Expose
    @Nullable
    private StoreTextResponse title;

    /** The button's text: its title. */
    @Nullable
    public StoreTextResponse getLabel() {
        return title;
    }

    @Nullable
    public final String getDeeplink() {
        return deeplink;
    }

    @SerializedName("deeplink")
    @Expose
    @Nullable
    private String deeplink;

    @SerializedName("margin")
    @Expose
    private int margin = 8;

    /**
     * Defaults to -1 when the JSON omits the key, like the bottom, start and end margins.
     */
    @SerializedName("margin_top")
    @Expose
    private int marginTop = -1;

    @SerializedName("margin_bottom")
    @Expose
    private int marginBottom = -1;

    @SerializedName("margin_start")
    @Expose
    private int marginStart = -1;

    @SerializedName("margin_end")
    @Expose
    private int marginEnd = -1;

    @SerializedName("radius")
    @Expose
    private int radius;

    @SerializedName("height")
    @Expose
    private int height = 48;

    @SerializedName("analytics_event_name")
    @Expose
    @Nullable
    private String analyticsEventName;

    @SerializedName("analytics_param")
    @Expose
    @Nullable
    private Map<String, ? extends Object> analyticsParams;
    
    public final int getMargin() {
        return margin;
    }

    public final int getMarginStart() {
        return marginStart;
    }

    public final int getMarginEnd() {
        return marginEnd;
    }

    public final int getHeight() {
        return height;
    }

    // A radius of -1 means fully rounded: half the height
    public final int getRadius() {
        // Integer division rounds down: radius -1 with height 48 gives 24, with height 45 gives
        // 22; any other value, including 0, is returned unchanged.
        return (radius == -1) ? (height / 2) : radius;
    }

    public final int getBackgroundColorValue() {
        return ColorHelper.getNamedColor(this.backgroundColor);
    }

    /**
     * Builds one analytics event per click, falling back to "button_clicked" when no event name
     * was sent, attaches the parameters only when a map was parsed, and posts the event to the bus
     * from TextMeUp.getAdBus().
     */
    private final void trackClick() {
        String eventName = this.analyticsEventName;
        if (eventName == null) {
            eventName = "button_clicked";
        }
        AnalyticsEvent2 analyticsEvent = new AnalyticsEvent2(eventName);
        Map<String, ? extends Object> params = this.analyticsParams;
        if (params != null) {
            analyticsEvent.setParams((Map) params);
        }
        TextMeUp.getAdBus().post(analyticsEvent);
    }

    /**
     * The deeplink string is passed to DeepLinkHandler.open as stored, null included, together
     * with the view's context.
     */
    public final void handleClick(@NotNull View view) {
        this.trackClick();
        DeepLinkHandler.open(view.getContext(), this.deeplink);
    }

    @Override
    @NotNull
    public String toString() {
        // Lists every field except the analytics name and parameters, reading the title through
        // getTitle.
        return "InAppProductInfoButtonResponse(backgroundColor=" + this.backgroundColor + ", title=" + this.getTitle() + ", deeplink=" + this.deeplink + ", margin=" + this.margin + ", marginTop=" + this.marginTop + ", marginBottom=" + this.marginBottom + ", marginStart=" + this.marginStart + ", marginEnd=" + this.marginEnd + ", radius=" + this.radius + ", height=" + this.height + ")";
    }
}
