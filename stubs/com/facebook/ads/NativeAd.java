// Stand-in for Facebook Audience Network's NativeAd (audience network is not served): a load reports no fill.
package com.facebook.ads;

import android.content.Context;

public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }
}
