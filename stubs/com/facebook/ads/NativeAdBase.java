// Stand-in for Facebook Audience Network's NativeAdBase (audience network is not served).
package com.facebook.ads;

import android.content.Context;

public abstract class NativeAdBase extends BaseAd {
    NativeAdBase(Context context, String placementId) {
        super(context, placementId);
    }

    public void unregisterView() {
    }
}
