// Stand-in for Smaato's InterstitialBannerView (Smaato SDK is not served): a banner view that never receives an ad.
package com.smaato.soma.interstitial;

import android.content.Context;

import com.smaato.soma.BaseView;

public class InterstitialBannerView extends BaseView {
    public InterstitialBannerView(Context context) {
        super(context);
    }
}
