/*
 * One mutable slot for the next overlay plus the value it was asked with. showOverlay fills both
 * and announces the overlay on the event bus. The getters read the slot afterwards. Nothing here
 * clears the slot except setPendingOverlay with null, and each new showOverlay replaces the
 * previous overlay and value.
 */
package com.renrofen.textme3.overlay;

import android.content.Context;

import com.renrofen.textme3.TextMeUp;

/**
 * Holds the overlay waiting to be shown. Asking to show one makes it pending and tells the main
 * screen (an {@link OverlayEvent}), which shows it and clears it.
 */
public class OverlayManager {

    private OverlayData pendingOverlay;
    private String value;

    public void showOverlay(Context context, OverlayData overlay) {
        // The one-argument form passes null, so it also clears any value left from an earlier
        // call.
        showOverlay(context, overlay, null);
    }

    /**
     * value is what the overlay was asked for (its name); it is kept with the overlay.
     */
    public void showOverlay(Context context, OverlayData overlay, String value) {
        // A null overlay returns early, leaving the previous pending overlay and value untouched
        // and posting no event.
        if (overlay == null) {
            return;
        }
        this.value = value;
        // The overlay is stored before the event is posted, so a listener that reacts right away
        // already sees it pending.
        setPendingOverlay(context, overlay);
        TextMeUp.getEventBus().post(new OverlayEvent());
    }

    /**
     * Overwrites the slot without posting an event; passing null clears it, and hasPendingOverlay
     * becomes false.
     */
    public void setPendingOverlay(Context context, OverlayData overlay) {
        this.pendingOverlay = overlay;
    }

    public boolean hasPendingOverlay() {
        return pendingOverlay != null;
    }

    /**
     * The page of the pending overlay: its html, else its url.
     */
    public String getOverlay() {
        if (pendingOverlay == null) {
            return null;
        }
        // Html wins when both are set; with neither, this returns null even though an overlay is
        // pending.
        return pendingOverlay.getHtml() != null ? pendingOverlay.getHtml() : pendingOverlay.getUrl();
    }

    public String getOverlayType() {
        return pendingOverlay != null ? pendingOverlay.getType() : null;
    }

    public String getValue() {
        return value;
    }
}
