/*
 * Pairs overlay data with an enabled flag. Both are fixed at construction with no setters, and the
 * constructor accepts null overlay data as given.
 */
package com.renrofen.sdk.api.core.response;

import com.renrofen.textme3.overlay.OverlayData;

public class OverlayResult {
    private final OverlayData overlayData;
    private final boolean enabled;

    public OverlayData getOverlayData() {
        return overlayData;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public OverlayResult(OverlayData overlayData, boolean enabled) {
        this.overlayData = overlayData;
        this.enabled = enabled;
    }
}
