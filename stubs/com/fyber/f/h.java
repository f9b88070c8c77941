// Stand-in for Fyber's obfuscated RewardedVideoRequester (Fyber SDK is not served): a request reports no ad (no fill) to the callback.
package com.fyber.f;

import android.content.Context;

public class h {
    private final e callback;
    private String placementId;

    private h(e callback) {
        this.callback = callback;
    }

    /** create */
    public static h a(e callback) {
        return new h(callback);
    }

    /** withPlacementId */
    public Object a(String id) {
        placementId = id;
        return this;
    }

    /** request */
    public void a(Context context) {
        callback.a(com.fyber.ads.b.REWARDED_VIDEO);
    }
}
