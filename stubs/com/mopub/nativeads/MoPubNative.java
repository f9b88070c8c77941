// Stand-in for MoPub's MoPubNative loader (MoPub SDK is not served): every request reports no fill to the network listener.
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MoPubNative {
    private final Context context;
    private final String adUnitId;
    private MoPubNativeNetworkListener moPubNativeNetworkListener;
    private final List<MoPubAdRenderer> renderers = new ArrayList<>();

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener moPubNativeNetworkListener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.moPubNativeNetworkListener = moPubNativeNetworkListener;
    }

    public void registerAdRenderer(MoPubAdRenderer moPubAdRenderer) {
        renderers.add(moPubAdRenderer);
    }

    public void makeRequest() {
        makeRequest(null);
    }

    /**
     * Ignores its arguments and always posts NETWORK_NO_FILL on the main looper, where MoPub's
     * loader requests an ad from its server.
     */
    public void makeRequest(RequestParameters requestParameters) {
        android.util.Log.d("MoPubNative", "request " + adUnitId + ": no fill");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (moPubNativeNetworkListener != null) {
                    moPubNativeNetworkListener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                }
            }
        });
    }

    public void destroy() {
        moPubNativeNetworkListener = null;
    }

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }
}
