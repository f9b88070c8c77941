// Stand-in for MoPub's MoPubNativeAdLoadedListener (MoPub SDK is not served).
package com.mopub.nativeads;

public interface MoPubNativeAdLoadedListener {
    void onAdLoaded(int position);

    void onAdRemoved(int position);
}
