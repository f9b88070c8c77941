/*
 * Runs Tapjoy video ads through the shared MediationManager, addressed by the placement name from
 * the VideoConfig. onResume asks the manager to show the placement with false and marks a request
 * in flight. Between onStart and onStop the adapter is subscribed to the event bus. Ready or error
 * events for its own placement clear the flag and repost NameHolder or TokenHolder with TAG.
 * playVideo shows the placement with true only when it reports content available.
 */
package com.renrofen.sdk.monetization.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Subscribe;
import com.tapjoy.TJPlacement;
import com.renrofen.sdk.monetization.a.NameHolder;
import com.renrofen.sdk.monetization.a.StringHolder;
import com.renrofen.sdk.monetization.a.StringValue;
import com.renrofen.sdk.monetization.a.TokenHolder;
import com.renrofen.sdk.monetization.MediationManager;
import com.renrofen.sdk.monetization.config.VideoConfig;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.session.CurrentUser;

/**
 * Tapjoy Video Ads.
 */
public class TapjoyAdapter extends AdNetworkAdapter {

    private static final String TAG = "h";
    private final VideoConfig placementConfig;

    /**
     * context is unused; the config supplies both the weight and the placement name.
     */
    public TapjoyAdapter(Context context, CurrentUser currentUser, VideoConfig config) {
        super(currentUser, config);
        this.placementConfig = config;
    }

    @Override
    public void onStart(Activity activity, ViewGroup container) {
        // Registering lets the @Subscribe handlers below receive placement events. Bus exceptions are
        // swallowed so starting never fails.
        try {
            safedkBusRegister(TextMeUp.getEventBus(), this);
        } catch (Exception e) {

        }
    }

    @Override
    public void onStop(Activity activity) {
        // Unregisters so placement events stop reaching this adapter, swallowing bus exceptions as
        // onStart does, then clears requestInFlight.
        try {
            safedkBusUnregister(TextMeUp.getEventBus(), this);
        } catch (Exception e) {

        }
        requestInFlight = false;
    }

    @Override
    public void onResume(Activity activity) {
        // Set here and cleared only by a matching ready or error event or by onStop.
        requestInFlight = true;
        // The last argument is false here and in playVideo's no-content branch; it is true only
        // when playVideo finds content available.
        MediationManager.getInstance(null).showPlacement(activity, placementConfig.getPlacement(), false);
    }

    /**
     * Nothing to do on pause; the bus subscription lasts until onStop.
     */
    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public boolean playVideo(Activity activity) {
        // The placement is looked up twice, once for this null test and again for the availability
        // check.
        TJPlacement placement = MediationManager.getInstance(null).getPlacement(placementConfig.getPlacement());
        if (placement != null) {
            // Without content, the placement is shown with false as on resume, and playVideo
            // reports failure.
            if (!safedkTJPlacementIsContentAvailable(MediationManager.getInstance(null).getPlacement(placementConfig.getPlacement()))) {
                MediationManager.getInstance(null).showPlacement(activity, placementConfig.getPlacement(), false);
                return false;
            }
            MediationManager.getInstance(null).showPlacement(activity, placementConfig.getPlacement(), true);
            Log.d(TAG, "video Played");
            return true;
        }
        return false;
    }

    /**
     * Left empty, so no state is reset after playback; the next onResume sets requestInFlight
     * again.
     */
    @Override
    public void onVideoPlayed() {

    }

    @Subscribe
    public void onMonetizationPlacementReadyEvent(StringHolder event) {
        // Events for other placements are ignored. The match is case-insensitive, so a placement
        // named "Video" accepts an event value of "video".
        if (event.value().equalsIgnoreCase(placementConfig.getPlacement())) {
            requestInFlight = false;
            safedkBusPost(TextMeUp.getEventBus(), new NameHolder(TAG));
        }
    }

    @Subscribe
    public void onMonetizationPlacementErrorEvent(StringValue event) {
        // Same matching as the ready handler, but a matching error posts TokenHolder instead of
        // NameHolder.
        if (event.value().equalsIgnoreCase(placementConfig.getPlacement())) {
            requestInFlight = false;
            safedkBusPost(TextMeUp.getEventBus(), new TokenHolder(TAG));
        }
    }

    /**
     * When Tapjoy is disabled it returns false without touching the placement, which sends
     * playVideo down the no-content branch.
     */
    public static boolean safedkTJPlacementIsContentAvailable(TJPlacement placement) {
        Logger.d("TapJoy|SafeDK: Call> Lcom/tapjoy/TJPlacement;->isContentAvailable()Z");
        if (!DexBridge.isSDKEnabled("com.tapjoy")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.tapjoy", "Lcom/tapjoy/TJPlacement;->isContentAvailable()Z");
        boolean contentAvailable = placement.isContentAvailable();
        instance.stopMeasure("Lcom/tapjoy/TJPlacement;->isContentAvailable()Z");
        return contentAvailable;
    }

    public static void safedkBusRegister(com.squareup.otto.Bus bus, Object subscriber) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->a(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->a(Ljava/lang/Object;)V");
        bus.register(subscriber);
        instance.stopMeasure("Lcom/squareup/b/b;->a(Ljava/lang/Object;)V");
    }

    public static void safedkBusUnregister(com.squareup.otto.Bus bus, Object subscriber) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->b(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->b(Ljava/lang/Object;)V");
        bus.unregister(subscriber);
        instance.stopMeasure("Lcom/squareup/b/b;->b(Ljava/lang/Object;)V");
    }

    public static void safedkBusPost(com.squareup.otto.Bus bus, Object event) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }

    @Override
    public String getNetworkName() {
        // This name also becomes the action of the credit analytics event in reportVideoCredit.
        return "tapjoy";
    }
}
