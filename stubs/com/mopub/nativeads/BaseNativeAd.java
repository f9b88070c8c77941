// Stand-in for MoPub's BaseNativeAd (MoPub SDK is not served).
package com.mopub.nativeads;

import android.view.View;

public abstract class BaseNativeAd {
    private NativeEventListener nativeEventListener;

    public void setNativeEventListener(NativeEventListener listener) {
        nativeEventListener = listener;
    }

    /**
     * These are empty bodies here, while MoPub declares prepare, clear and destroy abstract.
     */
    public void prepare(View view) {
    }

    public void clear(View view) {
    }

    public void destroy() {
    }

    public interface NativeEventListener {
        void onAdImpressed();

        void onAdClicked();
    }
}
