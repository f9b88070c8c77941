// Stand-in for Facebook Audience Network's RewardedVideoAd (audience network is not served): a load reports no fill.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends BaseAd {
    public RewardedVideoAd(Context context, String placementId) {
        super(context, placementId);
    }

    public boolean show() {
        return false;
    }
}
