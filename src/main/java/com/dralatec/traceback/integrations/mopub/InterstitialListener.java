/*
 * Watches the video player activity under the key "rewarded" and handles only launches whose VAST
 * config marks a rewarded video. Other launches run their completion at once and count as closing,
 * so the interstitial handling keeps them. register subscribes four events named with the
 * connector name plus the key: displayed shows the ad, clicked handles the web view click, closed
 * sends video-completed and then closes, and custom processes a response. destroy removes the
 * activity listener that setupListeners added, built from the same class name and key.
 */
package com.dralatec.traceback.integrations.mopub;

import android.app.Activity;
import android.webkit.WebView;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.WebViewClientWrapper;
import com.mopub.mobileads.MraidVideoPlayerActivity;
import com.mopub.mobileads.VastVideoConfig;

import org.json.JSONObject;

/** Tracks MoPub rewarded videos: the video player activities that the interstitial integration leaves alone. */
final class InterstitialListener extends MopubIntegration {
    private static final String KEY = "rewarded";

    InterstitialListener(DralatecConnector connector) {
        super(connector);
    }

    @Override
    public void setupListeners() {
        setupActivityListener(buildBaseEvent(MraidVideoPlayerActivity.class.getName(), KEY));
    }

    @Override
    public void register() {
        // For a connector named "Foo", the displayed event name is EVENT_INTG_AD_DISPLAYED
        // followed by "Foorewarded".
        String suffix = getConnector().getConnectorName() + KEY;
        registerForEvent(EVENT_INTG_AD_DISPLAYED + suffix, new LocalEvent() {
            @Override
            public void onEvent(JSONObject event, Object... args) {
                // The second argument is cast to Activity, so the poster must put the activity in
                // that position.
                showAd(event, (Activity) getParam(1, args));
            }
        });
        registerForEvent(EVENT_INTG_AD_CLICKED + suffix, new LocalEvent() {
            @Override
            public void onEvent(JSONObject event, Object... args) {
                handleClick(event, (WebView) getParam(0, args), (WebViewClientWrapper) getParam(1, args));
            }
        });
        registerForEvent(EVENT_INTG_AD_CLOSED + suffix, new LocalEvent() {
            @Override
            public void onEvent(JSONObject event, Object... args) {
                // Sent before closeAd, so video-completed always comes before the close events.
                sendVideoCompleted();
                closeAd(event, (Activity) getParam(1, args));
            }
        });
        registerForEvent(EVENT_CUSTOM + suffix, new LocalEvent() {
            @Override
            public void onEvent(JSONObject event, Object... args) {
                processResponse(event);
            }
        });
    }

    @Override
    public void destroy() {
        removeActivityListener(buildBaseEvent(MraidVideoPlayerActivity.class.getName(), KEY));
    }

    @Override
    void requestAd(Activity activity, Runnable completion) {
        // A non-player activity, or one with no config, counts as not rewarded.
        VastVideoConfig config = activity instanceof MraidVideoPlayerActivity ? getVastConfig(activity) : null;
        if (config == null || !MoPubAdIntegration.isRewardedVideo(config)) {
            // Runs completion at once for launches this integration does not handle, so the caller
            // is not left waiting on it.
            completion.run();
            return;
        }
        // For rewarded videos, completion is handed to prepareVideoAd instead of being run here,
        // and a close receiver is then registered on the activity.
        prepareVideoAd((MraidVideoPlayerActivity) activity, config, completion);
        registerCloseReceiver(activity);
    }

    @Override
    boolean isActivityClosing(Activity activity) {
        // a player activity without a rewarded video belongs to the interstitial integration
        VastVideoConfig config = activity instanceof MraidVideoPlayerActivity ? getVastConfig(activity) : null;
        return config == null || !MoPubAdIntegration.isRewardedVideo(config);
    }

    @Override
    Advertising.AdType getAdType() {
        return Advertising.AdType.REWARDED_VIDEO;
    }
}
