/*
 * Wraps a Facebook rewarded video ad behind the AdNetworkAdapter lifecycle. onStart and onResume
 * both go through loadAd3, which creates the ad object once and asks for a load unless one is
 * already pending. The SDK's listener callbacks then clear the shared requestInFlight flag and
 * post a NameHolder on success or a TextValue on error to the app event bus. playVideo shows the
 * ad only once it reports loaded. A completed video is reported to the offer callback using the
 * Context stored on the first load.
 */
package com.renrofen.sdk.monetization.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.renrofen.sdk.monetization.a.NameHolder;
import com.renrofen.sdk.monetization.a.TextValue;
import com.renrofen.sdk.monetization.api.a.OfferCallbackHandler;
import com.renrofen.sdk.monetization.api.a.a.OfferCallbackRequest;
import com.renrofen.sdk.monetization.config.AppCredentials;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.session.CurrentUser;

import java.util.UUID;

public class FacebookRewardedAdapter extends AdNetworkAdapter implements RewardedVideoAdListener {

    private String logTag = FacebookRewardedAdapter.class.getSimpleName();
    private RewardedVideoAd rewardedVideoAd = null;
    private final AppCredentials adSettings;
    private Context context;

    public static String placementName = null;
    public static String appPlacement = null;
    public static String networkTag=null;

    public FacebookRewardedAdapter(Context context, CurrentUser user, boolean testAds,
                                   @NonNull AppCredentials adSettings) {
        super(user, adSettings);
        this.adSettings = adSettings;

        // The test device is registered here in the constructor, before loadAd3 creates or loads
        // any ad.
        if (testAds) {
            AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        }
    }


    @Override
    public void onStart(Activity activity, ViewGroup container) {
        loadAd3(activity);
    }

    @Override
    public void onResume(Activity _activity) {
        loadAd3(_activity);
    }

    /**
     * Runs from both onStart and onResume, so it must tolerate repeat calls. The ad object and
     * Context are set only on the first call, and later calls reuse them. If an ad is already
     * loaded, no new request is made and the ready event is posted at once, so listeners hear
     * about readiness again on each resume.
     */
    private void loadAd3(Context context) {
        // Instantiate a RewardedVideoAd object.
        if (rewardedVideoAd == null) {
            this.context = context;

            rewardedVideoAd = new RewardedVideoAd(context, adSettings.getPlacement());
            rewardedVideoAd.setAdListener(this);
        }
        // requestInFlight stops a second loadAd while one is pending; it is cleared here, in
        // onAdLoaded or in onError.
        if (!requestInFlight) {
            // load the ad
            if (!rewardedVideoAd.isAdLoaded()) {
                requestInFlight = true;
                rewardedVideoAd.loadAd();
            } else {
                requestInFlight = false;
                TextMeUp.getEventBus().post(new NameHolder(logTag));
            }
        }
    }

    @Override
    public void onPause(Activity _activity) {

    }

    @Override
    public boolean playVideo(Activity _activity) {
        // Returns false without touching the SDK when no ad was ever created or it has not
        // finished loading; the caller must then wait for the NameHolder event.
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            rewardedVideoAd.show();
            Log.d(logTag, "video Played");
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onStop(Activity _activity) {

    }

    @Override
    public String getNetworkName() {
        return "facebook";
    }

    @Override
    public void onRewardedVideoClosed() {
    }

    @Override
    public void onRewardedVideoCompleted() {
        // Report the completed video to the offer callback with a fresh token.
        final String token = UUID.randomUUID().toString();
        com.squareup.otto.Bus bus = TextMeUp.getNotifyBus();
        // Each completion gets its own random token. The context passed along is the one stored by
        // the first loadAd3 call.
        OfferCallbackHandler.offerCallback(new OfferCallbackRequest("facebook", adSettings.getAppId(),
                adSettings.getToken(), "video", account.getIdString(), token, context, bus));

    }

    @Override
    public void onError(Ad ad, AdError error) {
        // Clearing the flag lets the next onStart or onResume retry the load; TextValue signals
        // failure, where onAdLoaded posts NameHolder for success.
        this.requestInFlight = false;
        TextMeUp.getEventBus().post(new TextValue(logTag));
    }

    @Override
    public void onAdLoaded(Ad ad) {
        this.requestInFlight = false;
        TextMeUp.getEventBus().post(new NameHolder(logTag));
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onVideoPlayed() {

    }
}
