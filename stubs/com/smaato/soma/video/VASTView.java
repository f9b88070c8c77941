// Stand-in for VASTView (Smaato SDK: a video view that never receives an ad, not served): referenced by the traceback integrations.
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

    public void setVastAdListener(c listener) {
        vastAdListener = listener;
    }

    public b getRewardedVideoListener() {
        return rewardedVideoListener;
    }

    public void setRewardedVideoListener(b listener) {
        rewardedVideoListener = listener;
    }

    public com.smaato.soma.internal.vast.b getVastAd() {
        return vastAd;
    }

    /** Whether the video is rewarded. */
    public boolean b() {
        return rewardedVideoListener != null;
    }
}
