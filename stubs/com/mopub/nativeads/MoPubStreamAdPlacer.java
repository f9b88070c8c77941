// Stand-in for MoPub's MoPubStreamAdPlacer (MoPub SDK is not served): loads report no fill, so no position holds an ad.
package com.mopub.nativeads;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class MoPubStreamAdPlacer {
    private final Activity activity;
    private final List<MoPubAdRenderer> renderers = new ArrayList<>();
    private MoPubNativeAdLoadedListener adLoadedListener;
    private int itemCount;

    public MoPubStreamAdPlacer(Activity activity) {
        this.activity = activity;
    }

    public void registerAdRenderer(MoPubAdRenderer adRenderer) {
        renderers.add(adRenderer);
    }

    public void setAdLoadedListener(MoPubNativeAdLoadedListener listener) {
        adLoadedListener = listener;
    }

    /**
     * Requests nothing, so no ad is placed and positions map to themselves, while MoPub's placer
     * loads ads into the stream.
     */
    public void loadAds(String adUnitId, RequestParameters requestParameters) {
    }

    public Object getAdData(int position) {
        return null;
    }

    public boolean isAd(int position) {
        return false;
    }

    public int getOriginalPosition(int position) {
        return position;
    }

    public int getAdjustedPosition(int originalPosition) {
        return originalPosition;
    }

    public int getAdjustedCount(int originalCount) {
        return originalCount;
    }

    public void setItemCount(int originalCount) {
        itemCount = originalCount;
    }

    public void destroy() {
        adLoadedListener = null;
    }
}
