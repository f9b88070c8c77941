// Stand-in for MoPub's NativeAd (MoPub SDK is not served): a loaded ad with its renderer and event listener.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class NativeAd {
    private final Context context;
    private final String adUnitId;
    private final BaseNativeAd baseNativeAd;
    private final MoPubAdRenderer moPubAdRenderer;
    private MoPubNativeEventListener moPubNativeEventListener;
    private boolean destroyed;

    /**
     * Unlike MoPub's NativeAd, the constructor does not listen to baseNativeAd, so the
     * MoPubNativeEventListener is never called.
     */
    public NativeAd(Context context, String adUnitId, BaseNativeAd baseNativeAd, MoPubAdRenderer moPubAdRenderer) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.baseNativeAd = baseNativeAd;
        this.moPubAdRenderer = moPubAdRenderer;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        moPubNativeEventListener = listener;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public BaseNativeAd getBaseNativeAd() {
        return baseNativeAd;
    }

    public MoPubAdRenderer getMoPubAdRenderer() {
        return moPubAdRenderer;
    }

    public View createAdView(Context context, ViewGroup parent) {
        return moPubAdRenderer.createAdView(context, parent);
    }

    @SuppressWarnings("unchecked")
    public void renderAdView(View view) {
        moPubAdRenderer.renderAdView(view, baseNativeAd);
    }

    public void prepare(View view) {
        if (!destroyed) {
            baseNativeAd.prepare(view);
        }
    }

    public void clear(View view) {
        if (!destroyed) {
            baseNativeAd.clear(view);
        }
    }

    public void destroy() {
        if (!destroyed) {
            baseNativeAd.destroy();
            destroyed = true;
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }
}
