/*
 * Adapts MoPub rewarded video to Tapjoy's custom placement interface.
 * requestContentWithCustomPlacementParams stores the activity, listener and ad unit id. Then, on
 * the main thread, it starts the MoPub SDK, registers this object as the rewarded-video listener
 * and loads the ad. showContent plays the ad by the same id. MoPub's load, start, close and
 * completion callbacks are forwarded to the Tapjoy listener as load, shown, dismiss and reward, so
 * showContent should follow onCustomPlacementLoad.
 */
package com.tapjoy.mediation.customplacement.mopub;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.mopub.common.MediationSettings;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.tapjoy.TapjoyErrorMessage;
import com.tapjoy.TapjoyErrorMessage.ErrorType;
import com.tapjoy.TapjoyLog;
import com.tapjoy.mediation.TJCustomPlacement;
import com.tapjoy.mediation.TJCustomPlacementListener;

import java.util.Set;

public class MoPubRewardedVideoCustomPlacement implements MoPubRewardedVideoListener, TJCustomPlacement
{
    static
    {
        TapjoyLog.i(MoPubRewardedVideoCustomPlacement.TAG, "Class initialized with  version 5.0.0");
    }

    /*
     * Debugging
     */
    private static final String TAG = "MoPubRewardedVideoCustomPlacement";

    /**
     * Key in the extras Bundle under which Tapjoy passes the MoPub ad unit id.
     */
    public static final String AD_UNIT_ID_KEY = "adUnitID";

    /*
     * Mediation settings passed to MoPub when loading the rewarded video
     */
    public static final class TapjoyMediationSettings implements MediationSettings
    {
    }

    private Activity activity;

    /*
     * A reference to the Tapjoy listener
     */
    private TJCustomPlacementListener tapjoyListener;

    /*
     * The MoPub ad unit id of the rewarded video
     */
    private String videoId;

    @Override
    public void requestContentWithCustomPlacementParams(final Context context, final TJCustomPlacementListener listener, final Bundle extras)
    {
        TapjoyLog.i(TAG, "Requesting content for custom placement class: MoPubRewardedVideoCustomPlacement");

        if (context instanceof Activity)
        {
            activity = (Activity) context;
            tapjoyListener = listener;
            // Read on the calling thread so showContent can use the same id later;
            // Bundle.getString yields null when the key is absent.
            videoId = extras.getString(MoPubRewardedVideoCustomPlacement.AD_UNIT_ID_KEY);

            Runnable runnable = new Runnable()
            {
                @Override
                public void run()
                {
                    // Initialisation, listener registration and load run in this order on the main
                    // thread; the listener is registered through a static MoPubRewardedVideos
                    // call, not on an ad object.
                    MoPubRewardedVideos.initializeRewardedVideo(activity);
                    MoPubRewardedVideos.setRewardedVideoListener(MoPubRewardedVideoCustomPlacement.this);
                    MoPubRewardedVideos.loadRewardedVideo(videoId, new TapjoyMediationSettings());
                }
            };

            // Prefer direct code run if possible as posting over to the main thread
            // guarantees the task will be queued up and executed after the current
            // task even if queue happens to be empty at the moment
            if (Looper.myLooper() == Looper.getMainLooper())
            {
                runnable.run();
            }
            else
            {
                Handler mainHandler = new Handler(context.getMainLooper());
                mainHandler.post(runnable);
            }
        }
        else
        {
            // A non-Activity context fails at once, on the caller's thread, before any MoPub call
            // is made.
            TapjoyLog.e(TAG, new TapjoyErrorMessage(ErrorType.SDK_ERROR, "Creation of MoPub rewarded video failed"));
            listener.onCustomPlacementFailure(new Error("MoPubRewardedVideoCustomPlacement" + "Cannot construct ad unit. Context was not an activity."));
        }
    }

    @Override
    public void showContent()
    {
        // Unlike the request, this is not posted to the main thread; it runs on whichever thread
        // Tapjoy calls it from.
        TapjoyLog.i(TAG, "Showing content for custom placement class: MoPubRewardedVideoCustomPlacement");

        // The ad should be ready here since onRewardedVideoLoadSuccess should have been called
        MoPubRewardedVideos.showRewardedVideo(videoId);
    }

    @Override
    public void onRewardedVideoLoadSuccess(@NonNull String adUnitId)
    {
        TapjoyLog.i(TAG, "MoPub rewarded video load succeeded");
        // Every callback uses the tapjoyListener stored by the request; the adUnitId argument is
        // never compared with videoId.
        tapjoyListener.onCustomPlacementLoad();
    }

    @Override
    public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode)
    {
        TapjoyLog.e(TAG, new TapjoyErrorMessage(ErrorType.SDK_ERROR, "MoPub rewarded video failed to load"));
        // The MoPub error code reaches Tapjoy only inside the Error message text.
        tapjoyListener.onCustomPlacementFailure(new Error("MoPub onRewardedVideoLoadFailure: " + errorCode));
    }

    @Override
    public void onRewardedVideoStarted(@NonNull String adUnitId)
    {
        TapjoyLog.i(TAG, "MoPub rewarded video started");
        tapjoyListener.onCustomPlacementContentShown();
    }

    @Override
    public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode)
    {

    }

    @Override
    public void onRewardedVideoClosed(@NonNull String adUnitId)
    {
        TapjoyLog.i(TAG, "MoPub rewarded video closed");
        tapjoyListener.onCustomPlacementContentDismiss();
    }

    @Override
    public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds,
    									 @NonNull MoPubReward reward)
    {
        TapjoyLog.i(TAG, "MoPub rewarded video completed with reward: " + reward.getLabel() + ", amount:" + reward.getAmount());
        // Forwarded whatever ad units adUnitIds contains; label and amount pass through unchanged.
        tapjoyListener.onCustomPlacementReward(reward.getLabel(), reward.getAmount());
    }
}
