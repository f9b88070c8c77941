/*
 * Adapts a rewarded-video ad unit to the app's ad-network adapter contract: lifecycle callbacks
 * set up the video manager, load a video for the configured unit and report results on the app's
 * event bus, and playVideo shows a ready video. Load results reach the app via the listener
 * callbacks, which clear the in-flight flag and post NameHolder on success or TextValue on
 * failure. A closed video triggers the next load, so a ready video is normally waiting. Every call
 * into the ad or bus library goes through the static wrappers at the end of the class, which skip
 * the call and return a neutral value when the SDK check reports it disabled.
 */
package com.renrofen.sdk.monetization.adapters;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.ViewGroup;

import com.mopub.common.MediationSettings;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.renrofen.sdk.monetization.a.NameHolder;
import com.renrofen.sdk.monetization.a.TextValue;
import com.renrofen.sdk.monetization.config.AdUnitConfig;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.model.AdvertisingEvent;
import com.renrofen.textme3.session.CurrentUser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

/**
 * Registers itself as the rewarded-video listener in onStart, so one instance receives load and
 * close callbacks for every unit.
 */
public class MoPubRewardedAdapter extends AdNetworkAdapter implements MoPubRewardedVideoListener {

    /**
     * Tag used both for log lines and as the payload of every bus event, so receivers can tell
     * which adapter posted.
     */
    private String logTag = MoPubRewardedAdapter.class.getSimpleName();
    /**
     * Kept in addition to the copy handed to the superclass; every ad call here reads the unit id
     * from it.
     */
    private AdUnitConfig adConfig;

    /**
     * @param currentUser User's session
     */
    public MoPubRewardedAdapter(Context context, CurrentUser currentUser, boolean debug, AdUnitConfig adUnitConfig) {
        super(currentUser, adUnitConfig);
        this.adConfig = adUnitConfig;
    }

    @Override
    public void onStart(Activity activity, ViewGroup container) {
        // Resets the in-flight flag before init; init must come before the listener is set, since
        // the wrapper registers it with the manager.
        requestInFlight = false;
        // A one-element array holding null is passed as the mediation settings.
        initMoPubManager(activity, new MediationSettings[]{
                null
        });
        setRewardedVideoListener(this);
    }

    @Override
    public void onStop(Activity activity) {
        // No callbacks are waited on after stop, so an outstanding load is no longer treated as
        // pending.
        requestInFlight = false;
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // Without a unit id nothing can be checked or loaded.
        if (adConfig.getAdUnitId() == null) {
            return;
        }

        // Loads only when no video is ready; if one is already cached, the success event is posted
        // again so listeners learn a video is available without another request.
        if (!hasRewardedVideo(adConfig.getAdUnitId())) {
            loadVideo(adConfig.getAdUnitId());
        } else {
            requestInFlight = false;
            postToBus(TextMeUp.getEventBus(), new NameHolder(logTag));
        }
    }

    private void loadVideo(String adUnitId) {
        // Marked before the request so the flag is already set when the load callback clears it.
        requestInFlight = true;
        // The account name becomes the request's customer id. If the SDK is disabled, the
        // parameters are null, but loadRewardedVideo then returns before using them.
        loadRewardedVideo(adUnitId, createRequestParameters(null, null, null, getAccountName()), new MediationSettings[]{});
    }

    @Override
    public String getNetworkName() {
        return "mopub";
    }

    @Override
    public boolean playVideo(Activity activity) {
        // Returns false rather than throwing, so callers can fall back to another network.
        if (adConfig.getAdUnitId() == null) {
            Log.e(logTag, "Ad unit id is null! Can't play a video via mopub");
            return false;
        }
        // False here also covers the SDK being disabled, because the wrapper reports no video in
        // that case.
        if (!hasRewardedVideo(adConfig.getAdUnitId())) {
            return false;
        }
        // The provider name found by getCustomEventName is sent as the custom data string and may
        // be null.
        showRewardedVideo(adConfig.getAdUnitId(), getCustomEventName());
        Log.d(logTag, "video Played");

        return true;
    }

    /**
     * Reads the manager's private rewarded-ad data through reflection, fetches the custom event
     * object held for this unit id and maps its simple class name to a provider name via
     * AdvertisingEvent.detectProvider. Any failure, including a null custom event raising
     * NullPointerException at getClass, is printed and yields null.
     */
    private String getCustomEventName() {
        try {
            Method method = MoPubRewardedVideoManager.class.getDeclaredMethod("getRewardedAdData");
            method.setAccessible(true);
            Class<?> rewardedData = Class.forName("com.mopub.mobileads.RewardedAdData");
            // The class object is passed as the receiver, so this only succeeds if the method is
            // static.
            Object rewardedObject = method.invoke(MoPubRewardedVideoManager.class);
            Method getCustomEventMethod = rewardedData.getDeclaredMethod("getCustomEvent", String.class);
            getCustomEventMethod.setAccessible(true);
            Object customEvent = getCustomEventMethod.invoke(rewardedObject, adConfig.getAdUnitId());
            String className = customEvent.getClass().getSimpleName();
            return AdvertisingEvent.detectProvider(className);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after one of the catches above.
        return null;
    }

    @Override
    public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
        // Clears the flag before posting, so a bus handler that asks for another load sees no
        // request pending.
        requestInFlight = false;
        postToBus(TextMeUp.getEventBus(), new NameHolder(logTag));
    }

    @Override
    public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        requestInFlight = false;
        // Failure posts a different event type than success, and the error code is not forwarded.
        postToBus(TextMeUp.getEventBus(), new TextValue(logTag));
    }

    @Override
    public void onRewardedVideoStarted(@NonNull String adUnitId) {

    }

    @Override
    public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {

    }

    @Override
    public void onRewardedVideoClosed(@NonNull String adUnitId) {
        // Reloads the unit that just closed so the next playVideo call can find a video; this also
        // sets the in-flight flag again.
        loadVideo(adUnitId);
    }

    @Override
    public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {

    }

    @Override
    public void onVideoPlayed() {

    }

    @Override
    public void onRewardedVideoClicked(@NonNull String adUnitId) {

    }

    // SafeDK-instrumented wrappers: each call is logged, skipped when the SDK is disabled and timed.
    public static MoPubRewardedVideoManager.RequestParameters createRequestParameters(String keywords, String userDataKeywords, Location location, String customerId) {
        // Logs every call, even one the check below then skips.
        Logger.d("MoPub|SafeDK: Call> Lcom/mopub/mobileads/MoPubRewardedVideoManager$RequestParameters;-><init>(Ljava/lang/String;Ljava/lang/String;Landroid/location/Location;Ljava/lang/String;)V");
        // When the SDK is disabled this returns null instead of building parameters.
        if (!DexBridge.isSDKEnabled("com.mopub")) {
            return null;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.mopub",
                "Lcom/mopub/mobileads/MoPubRewardedVideoManager$RequestParameters;-><init>(Ljava/lang/String;Ljava/lang/String;Landroid/location/Location;Ljava/lang/String;)V");
        // The construction is timed between startMeasure and stopMeasure. An exception here would
        // leave the measurement unstopped.
        MoPubRewardedVideoManager.RequestParameters parameters = new MoPubRewardedVideoManager.RequestParameters(keywords, userDataKeywords, location, customerId);
        stats.stopMeasure("Lcom/mopub/mobileads/MoPubRewardedVideoManager$RequestParameters;-><init>(Ljava/lang/String;Ljava/lang/String;Landroid/location/Location;Ljava/lang/String;)V");
        return parameters;
    }

    public static void initMoPubManager(Activity activity, MediationSettings[] settings) {
        Logger.d("MoPub|SafeDK: Call> Lcom/mopub/mobileads/MoPubRewardedVideoManager;->init(Landroid/app/Activity;[Lcom/mopub/common/MediationSettings;)V");
        // Disabled SDK means the manager is never initialised, and the later wrapper calls also
        // return early.
        if (!DexBridge.isSDKEnabled("com.mopub")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.mopub",
                "Lcom/mopub/mobileads/MoPubRewardedVideoManager;->init(Landroid/app/Activity;[Lcom/mopub/common/MediationSettings;)V");
        MoPubRewardedVideoManager.init(activity, settings);
        stats.stopMeasure("Lcom/mopub/mobileads/MoPubRewardedVideoManager;->init(Landroid/app/Activity;[Lcom/mopub/common/MediationSettings;)V");
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        Logger.d("MoPub|SafeDK: Call> Lcom/mopub/mobileads/MoPubRewardedVideos;->hasRewardedVideo(Ljava/lang/String;)Z");
        if (!DexBridge.isSDKEnabled("com.mopub")) {
            // Reports no video when the SDK is disabled, which sends onResume to loadVideo and
            // makes playVideo return false.
            return false;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.mopub",
                "Lcom/mopub/mobileads/MoPubRewardedVideos;->hasRewardedVideo(Ljava/lang/String;)Z");
        boolean hasRewardedVideo = MoPubRewardedVideos.hasRewardedVideo(adUnitId);
        stats.stopMeasure("Lcom/mopub/mobileads/MoPubRewardedVideos;->hasRewardedVideo(Ljava/lang/String;)Z");
        return hasRewardedVideo;
    }

    public static void loadRewardedVideo(String adUnitId, MoPubRewardedVideoManager.RequestParameters parameters, MediationSettings[] settings) {
        Logger.d("MoPub|SafeDK: Call> Lcom/mopub/mobileads/MoPubRewardedVideos;->loadRewardedVideo(Ljava/lang/String;Lcom/mopub/mobileads/MoPubRewardedVideoManager$RequestParameters;[Lcom/mopub/common/MediationSettings;)V");
        // Skipped loads produce no callback, so requestInFlight stays true after loadVideo.
        if (!DexBridge.isSDKEnabled("com.mopub")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.mopub",
                "Lcom/mopub/mobileads/MoPubRewardedVideos;->loadRewardedVideo(Ljava/lang/String;Lcom/mopub/mobileads/MoPubRewardedVideoManager$RequestParameters;[Lcom/mopub/common/MediationSettings;)V");
        MoPubRewardedVideos.loadRewardedVideo(adUnitId, parameters, settings);
        stats.stopMeasure("Lcom/mopub/mobileads/MoPubRewardedVideos;->loadRewardedVideo(Ljava/lang/String;Lcom/mopub/mobileads/MoPubRewardedVideoManager$RequestParameters;[Lcom/mopub/common/MediationSettings;)V");
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener listener) {
        Logger.d("MoPub|SafeDK: Call> Lcom/mopub/mobileads/MoPubRewardedVideos;->setRewardedVideoListener(Lcom/mopub/mobileads/MoPubRewardedVideoListener;)V");
        // If skipped, this adapter receives no load, close or reward callbacks.
        if (!DexBridge.isSDKEnabled("com.mopub")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.mopub",
                "Lcom/mopub/mobileads/MoPubRewardedVideos;->setRewardedVideoListener(Lcom/mopub/mobileads/MoPubRewardedVideoListener;)V");
        MoPubRewardedVideos.setRewardedVideoListener(listener);
        stats.stopMeasure("Lcom/mopub/mobileads/MoPubRewardedVideos;->setRewardedVideoListener(Lcom/mopub/mobileads/MoPubRewardedVideoListener;)V");
    }

    public static void showRewardedVideo(String adUnitId, String customData) {
        Logger.d("MoPub|SafeDK: Call> Lcom/mopub/mobileads/MoPubRewardedVideos;->showRewardedVideo(Ljava/lang/String;Ljava/lang/String;)V");
        // Skipped when disabled, but playVideo has already returned false by then through
        // hasRewardedVideo.
        if (!DexBridge.isSDKEnabled("com.mopub")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.mopub",
                "Lcom/mopub/mobileads/MoPubRewardedVideos;->showRewardedVideo(Ljava/lang/String;Ljava/lang/String;)V");
        MoPubRewardedVideos.showRewardedVideo(adUnitId, customData);
        stats.stopMeasure("Lcom/mopub/mobileads/MoPubRewardedVideos;->showRewardedVideo(Ljava/lang/String;Ljava/lang/String;)V");
    }

    public static void postToBus(Bus bus, Object event) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        // Event bus posts are gated by their own SDK check, separately from the ad SDK, so an
        // event can be dropped silently while ads still load.
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        // Delivery happens synchronously inside post, so bus handlers run before the timing stops.
        bus.post(event);
        stats.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }

}
