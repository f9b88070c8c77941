// Stand-in for Tapjoy's TJPlacement (Tapjoy SDK is not served): a content request succeeds with no content available (no fill).
package com.tapjoy;

import android.content.Context;

public class TJPlacement {
    private final Context context;
    private final String name;
    private final TJPlacementListener listener;

    public TJPlacement(Context context, String placementName, TJPlacementListener listener) {
        this.context = context;
        this.name = placementName;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    /**
     * Reports success at once with no fill, while Tapjoy answers after a network request.
     */
    public void requestContent() {
        if (listener != null) {
            listener.onRequestSuccess(this);
        }
    }

    public boolean isContentAvailable() {
        return false;
    }

    public boolean isContentReady() {
        return false;
    }

    public void showContent() {
    }
}
