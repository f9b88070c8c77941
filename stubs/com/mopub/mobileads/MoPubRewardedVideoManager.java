// Stand-in for MoPub's MoPubRewardedVideoManager (MoPub SDK is not served): remembers the listener; a load reports no fill.
package com.mopub.mobileads;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MediationSettings;

public class MoPubRewardedVideoManager {
    private static Activity activity;
    private static MoPubRewardedVideoListener listener;

    public static void init(Activity mainActivity, MediationSettings... mediationSettings) {
        activity = mainActivity;
    }

    static void setVideoListener(MoPubRewardedVideoListener videoListener) {
        listener = videoListener;
    }

    /**
     * Always posts NETWORK_NO_FILL to the main thread, ignoring the request parameters; the MoPub
     * SDK loads a video from its server.
     */
    static void loadVideo(final String adUnitId, RequestParameters requestParameters, MediationSettings... mediationSettings) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NETWORK_NO_FILL);
                }
            }
        });
    }

    static boolean hasVideo(String adUnitId) {
        return false;
    }

    /**
     * Reports the error at once on the caller's thread.
     */
    static void showVideo(String adUnitId, String customData) {
        if (listener != null) {
            listener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
        }
    }

    public static final class RequestParameters {
        public final String mKeywords;
        public final String mUserDataKeywords;
        public final Location mLocation;
        public final String mCustomerId;

        public RequestParameters(String keywords, String userDataKeywords, Location location, String customerId) {
            mKeywords = keywords;
            mUserDataKeywords = userDataKeywords;
            mLocation = location;
            mCustomerId = customerId;
        }
    }
}
