// Stand-in for Smaato's VASTView (Smaato SDK is not served): a video view that never receives an ad.
package com.smaato.soma.video;

import android.content.Context;
import android.widget.FrameLayout;

public class VASTView extends FrameLayout {
    private c vastAdListener;
    private b rewardedVideoListener;
    private com.smaato.soma.internal.vast.b vastAd;

    public VASTView(Context context) {
        super(context);
    }

    public c getVastAdListener() {
        return vastAdListener;
    }

    public b getRewardedVideoListener() {
        return rewardedVideoListener;
    }

    public com.smaato.soma.internal.vast.b getVastAd() {
        return vastAd;
    }
}
