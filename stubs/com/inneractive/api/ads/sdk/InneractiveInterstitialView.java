// Stand-in for InneractiveInterstitialView (legacy Inneractive SDK: an interstitial view that never receives an ad, not served): referenced by the traceback integrations.
package com.inneractive.api.ads.sdk;

import android.content.Context;
import android.widget.FrameLayout;

public class InneractiveInterstitialView extends FrameLayout {
    private InneractiveInterstitialAdListener interstitialAdListener;

    public InneractiveInterstitialView(Context context) {
        super(context);
    }

    public InneractiveInterstitialAdListener getInterstitialAdListener() {
        return interstitialAdListener;
    }

    public void setInterstitialAdListener(InneractiveInterstitialAdListener listener) {
        interstitialAdListener = listener;
    }

    public interface InneractiveInterstitialAdListener {
    }
}
