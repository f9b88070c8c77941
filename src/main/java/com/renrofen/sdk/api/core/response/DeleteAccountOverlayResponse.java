/*
 * A plain holder whose two fields are set only by the constructor. The fields are not final, but
 * no setter changes them. overlayData is stored without a null check, so getOverlayData may return
 * null.
 */
package com.renrofen.sdk.api.core.response;

/**
 * The overlay to show before deleting the account, and whether deleting is possible.
 */
public class DeleteAccountOverlayResponse {

    private com.renrofen.textme3.overlay.OverlayData overlayData;
    private boolean enabled;

    public DeleteAccountOverlayResponse(com.renrofen.textme3.overlay.OverlayData overlayData, boolean enabled) {
        this.overlayData = overlayData;
        this.enabled = enabled;
    }

    public com.renrofen.textme3.overlay.OverlayData getOverlayData() {
        return overlayData;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
