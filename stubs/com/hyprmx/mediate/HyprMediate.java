// Stand-in for HyprMX's HyprMediate (HyprMX SDK is not served): initialization completes; the inventory check finds no ad (no fill).
package com.hyprmx.mediate;

import android.app.Activity;

public class HyprMediate {
    private static final HyprMediate INSTANCE = new HyprMediate();
    private HyprMediateListenerWithInit listener;

    public static HyprMediate getInstance() {
        return INSTANCE;
    }

    public void initialize(Activity activity, String apiToken, String userId, HyprMediateListenerWithInit listener) {
        this.listener = listener;
        if (listener != null) {
            listener.hyprMediateInitializationComplete();
        }
    }

    /**
     * Always false, synchronously; the HyprMX SDK first queries its ad inventory.
     */
    public void checkInventory() {
        if (listener != null) {
            listener.hyprMediateCanShowAd(false);
        }
    }

    public void showAd() {
        if (listener != null) {
            listener.hyprMediateErrorOccurred(new HyprMediateError("No ad available"));
        }
    }
}
