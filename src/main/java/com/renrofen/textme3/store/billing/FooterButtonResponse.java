/*
 * Describes one footer button as Gson reads it from a page's "footer" block: icon and menu texts,
 * an optional subtitle, the product id and price template it refers to, and tracking ids and event
 * names. The background colour and click handling are passed to getBackgroundColorValue and
 * handleClick, which are not declared here and so come from the superclass.
 */
package com.renrofen.textme3.store.billing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.textme3.store.screen.model.InAppProductInfoButton;

import org.jetbrains.annotations.Nullable;

public final class FooterButtonResponse extends InAppProductInfoButton {

    @Expose
    @SerializedName("icon")
    StoreTextResponse icon;

    @Expose
    @SerializedName("menu")
    StoreTextResponse menu;

    public final StoreTextResponse getIcon() { return icon; }

    public final StoreTextResponse getMenu() { return menu; }

    /**
     * Gives the superclass colour under the name the layouts bind to, so this button's colour
     * follows whatever that parent getter parses.
     */
    public final int getBackgroundColor() { return getBackgroundColorValue(); }

    public final void onClick(android.view.View view) { handleClick(view); }

    public FooterButtonResponse() {
        super();
    }

    @Expose
    @Nullable
    @SerializedName("product_template")
    private String productTemplate;

    @Nullable
    public final String getProductTemplate() {
        return productTemplate;
    }

    @Nullable
    @Expose
    @SerializedName("product_id")
    private String productId;

    @Nullable
    public final String getProductId() {
        return productId;
    }

    @Nullable
    @Expose
    @SerializedName("subtitle")
    private StoreTextResponse subtitle;

    @Nullable
    public final StoreTextResponse getSubtitle() {
        return subtitle;
    }

    @Nullable
    @Expose
    @SerializedName("tracking_id")
    private String trackingId;

    @Nullable
    @Expose
    @SerializedName("tracking_name")
    private String trackingName;

    /**
     * This default holds when the JSON omits the key, because Gson builds the object through the
     * public no-argument constructor and so runs field initializers.
     */
    @Expose
    @SerializedName("impression_event")
    private String impressionEvent = "button_impression";

    /**
     * The same default rule applies here: a button with no "click_event" key reports
     * "button_clicked".
     */
    @Expose
    @SerializedName("click_event")
    private String clickEvent = "button_clicked";

    @Nullable
    public final String getTrackingId() { return trackingId; }

    @Nullable
    public final String getTrackingName() { return trackingName; }

    /** The event name a shown button is tracked under. */
    public final String trackImpression() { return impressionEvent; }

    /** The event name a tapped button is tracked under. */
    public final String trackClick() { return clickEvent; }
}
