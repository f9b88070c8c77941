// Stand-in for MoPub's MoPubRewardedVideos facade (MoPub SDK is not served).
package com.mopub.mobileads;

import com.mopub.common.MediationSettings;

public class MoPubRewardedVideos {
    public static void setRewardedVideoListener(MoPubRewardedVideoListener listener) {
        MoPubRewardedVideoManager.setVideoListener(listener);
    }

    public static void loadRewardedVideo(String adUnitId, MoPubRewardedVideoManager.RequestParameters requestParameters,
                                         MediationSettings... mediationSettings) {
        MoPubRewardedVideoManager.loadVideo(adUnitId, requestParameters, mediationSettings);
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return MoPubRewardedVideoManager.hasVideo(adUnitId);
    }

    public static void showRewardedVideo(String adUnitId, String customData) {
        MoPubRewardedVideoManager.showVideo(adUnitId, customData);
    }
}
