package com.tapjoy.mediation.customplacement.mopub;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.tapjoy.TapjoyErrorMessage;
import com.tapjoy.TapjoyErrorMessage.ErrorType;
import com.tapjoy.TapjoyLog;
import com.tapjoy.mediation.TJCustomPlacement;
import com.tapjoy.mediation.TJCustomPlacementListener;

/**
 * Adapts a MoPub interstitial to the Tapjoy custom placement contract. MoPub load, fail, show and
 * dismiss callbacks are forwarded to the Tapjoy listener from the latest request.
 */
public class MoPubCustomPlacement implements MoPubInterstitial.InterstitialAdListener, TJCustomPlacement 
{

    static
    {
        TapjoyLog.i(MoPubCustomPlacement.TAG, "Class initialized with  version 5.0.0");
    }
    
    /*
     * Debugging
     */
    private static final String TAG = "MoPubCustomPlacement";

    public static final String AD_UNIT_ID_KEY = "adUnitID";
    
    private MoPubInterstitial mInterstitialAd;
    private Activity activity;

    /*
     * A reference to the Tapjoy listener
     */
    private TJCustomPlacementListener tapjoyListener;

    @Override
    public void requestContentWithCustomPlacementParams(final Context context, final TJCustomPlacementListener listener, final Bundle extras)
    {
        TapjoyLog.i(TAG, "Requesting content for custom placement class: MoPubCustomPlacement");

        // MoPubInterstitial is built from an Activity. Any other context fails at once through the
        // listener, and nothing is stored.
        if (context instanceof Activity)
        {
            activity = (Activity) context;
            // Stored before loading starts, because every MoPub callback below reads this field.
            tapjoyListener = listener;
            
            //Initialize the InstitialAd on the UI thread
            Runnable runnable = new Runnable()
            {
                @Override
                public void run()
                {
                    // extras must carry the MoPub ad unit id under AD_UNIT_ID_KEY.
                    mInterstitialAd = new MoPubInterstitial(activity, extras.getString(MoPubCustomPlacement.AD_UNIT_ID_KEY));
                    // The listener is attached before load(), so the loaded or failed callback
                    // reaches this object.
                    mInterstitialAd.setInterstitialAdListener(MoPubCustomPlacement.this);

                    //and when it is ready, we can then request an interstitial ad
                    requestNewInterstitial();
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
            TapjoyLog.e(TAG, new TapjoyErrorMessage(ErrorType.SDK_ERROR, "Creation of MoPub interstitial failed"));
            listener.onCustomPlacementFailure(new Error("MoPubCustomPlacement" + "Cannot construct ad unit. Context was not an activity."));
        }
    }

    @Override
    public void showContent()
    {
        // Always posted, even from the main thread. A creation task that the request posted
        // earlier runs first, since the main queue keeps its order.
        Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        mainThreadHandler.post(new Runnable()
        {

            @Override
            public void run()
            {
                TapjoyLog.i(TAG, "Showing content for custom placement class: MoPubCustomPlacement");

                // Show the ad only if it is ready
                if (mInterstitialAd.isReady() == true)
                {
                    mInterstitialAd.show();
                }
                else
                {
                    TapjoyLog.e(TAG, new TapjoyErrorMessage(ErrorType.SDK_ERROR, "Can't show MoPub interstitial. Ad not ready or loaded"));
                }
            }
        });
    }

    /**
     * Load an ad request into the MoPub interstitial
     */
    private void requestNewInterstitial()
    {
        mInterstitialAd.load();
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial)
    {
        TapjoyLog.i(TAG, "MoPub interstitial loaded");

        // The ad has been loaded
        tapjoyListener.onCustomPlacementLoad();
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode)
    {
        TapjoyLog.e(TAG, new TapjoyErrorMessage(ErrorType.SDK_ERROR, "MoPub interstitial request failed"));

        // The ad has failed to load
        tapjoyListener.onCustomPlacementFailure(new Error("MoPub onInterstitialFailed: " + errorCode));
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial)
    {
        TapjoyLog.i(TAG, "MoPub interstitial shown");

        // The ad is being displayed.
        tapjoyListener.onCustomPlacementContentShown();
    }

    /**
     * Clicks are not forwarded to Tapjoy.
     */
    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial)
    {
    	// The user has interacted with the ad. 
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial)
    {
        TapjoyLog.i(TAG, "MoPub interstitial dismissed");

        // The ad is being dismissed
        tapjoyListener.onCustomPlacementContentDismiss();
    }
}
