// Stand-in for MoPub's MraidInterstitial custom event (MoPub SDK is not served): the pre-render reports no fill to the listener.
package com.mopub.mraid;

import android.content.Context;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

public class MraidInterstitial extends CustomEventInterstitial {
    protected String mHtmlData;

    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener,
                                    Map<String, Object> localExtras, Map<String, String> serverExtras) {
        extractExtras(serverExtras);
        preRenderHtml(customEventInterstitialListener);
    }

    protected void extractExtras(Map<String, String> serverExtras) {
        mHtmlData = serverExtras.get("html-response-body");
    }

    /**
     * Always fails with NETWORK_NO_FILL and never renders mHtmlData, while MoPub pre-renders the
     * HTML in a web view.
     */
    protected void preRenderHtml(CustomEventInterstitialListener customEventInterstitialListener) {
        customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
    }

    @Override
    public void showInterstitial() {
    }

    @Override
    public void onInvalidate() {
    }
}
