/*
 * Adapts an EvriRia interstitial to Tapjoy's custom placement contract. A request stores the
 * listener, then builds a preloading interstitial on the main thread with aerListener attached,
 * and the SDK's events are turned into Tapjoy listener calls. The listener field is shared by the
 * failure path and every event case, so it is assigned before anything else. showContent calls
 * show on the interstitial, so it has to come after a request has created it on the main thread.
 */
package com.tapjoy.mediation.customplacement.evriria;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evriria.sdk.EvriRiaConfig;
import com.evriria.sdk.EvriRiaEvent;
import com.evriria.sdk.EvriRiaEventListener;
import com.evriria.sdk.EvriRiaInterstitial;
import com.evriria.sdk.EvriRiaVirtualCurrency;
import com.tapjoy.TapjoyErrorMessage;
import com.tapjoy.TapjoyLog;
import com.tapjoy.mediation.TJCustomPlacement;
import com.tapjoy.mediation.TJCustomPlacementListener;

import java.util.List;

/**
 * Bridges one EvriRia interstitial to a Tapjoy custom placement by forwarding EvriRia events to
 * the Tapjoy listener.
 */
public class EvriRiaCustomPlacement implements TJCustomPlacement {

	// Key of the EvriRia placement id in the request extras
	public static final String PLACEMENT_ID_KEY = "placement_id";

    private static final String TAG = "EvriRiaCustomPlacement";

    /**
     * Replaced on each request; aerListener always reports to the most recent one.
     */
    private TJCustomPlacementListener tapjoyListener;
    private EvriRiaConfig config;
    private EvriRiaInterstitial interstitial;
    
    static {
    	TapjoyLog.i(TAG, "Class initialized with " + " version 1.0.0");
    }

    @Override
    public void requestContentWithCustomPlacementParams(Context context, TJCustomPlacementListener listener, Bundle extras) {
        TapjoyLog.i(TAG, "Requesting content for custom placement class: EvriRiaCustomPlacement");

        tapjoyListener = listener;
        // A context that is not an Activity fails at once through the listener and nothing is
        // built, so no load event follows.
        if(!(context instanceof Activity)) {
            TapjoyLog.e(TAG, new TapjoyErrorMessage(TapjoyErrorMessage.ErrorType.SDK_ERROR, "Creation of EvriRia interstitial failed"));
            tapjoyListener.onCustomPlacementFailure(new Error(TAG + "Cannot construct ad unit. Context was not an activity."));
        } else {

        	Runnable r = new Runnable() {
                public void run() {
                	// The EvriRia listener field is set when this object is built, so it is never
                	// null here. The load is reported on PRELOAD_READY.
                	config = new EvriRiaConfig(context, extras.getString(PLACEMENT_ID_KEY))
                			.setPreload(true)
                			.setEventListener(aerListener);
                	// Assigned inside the runnable, so when the runnable is posted, the
                	// interstitial exists only after the main thread has run it.
                	interstitial = new EvriRiaInterstitial(config);
                }
            };

            // The interstitial has to be created on the main thread
            if (Looper.myLooper() == Looper.getMainLooper()) {
                r.run();
            } else {
                // Posting returns immediately; construction, and later the PRELOAD_READY load
                // report, happen after this method has returned.
                new Handler(context.getMainLooper()).post(r);
            }
        }
    }

    @Override
    public void showContent() {
        TapjoyLog.i(TAG, "Showing content for custom placement class: EvriRiaCustomPlacement");
        // Shows the interstitial from the latest request; being shown and being closed come back
        // as AD_IMPRESSION and AD_DISMISSED events.
        interstitial.show();
    }

	private EvriRiaEventListener aerListener = new EvriRiaEventListener() {

		@Override
		public void onEvriRiaEvent(EvriRiaEvent event, List<Object> args) {
			String msg = "";
			// Each handled event maps to exactly one Tapjoy listener call; any other event only
			// builds a log message.
			switch (event) {
			case PRELOAD_READY:
				TapjoyLog.i(TAG, "EvriRia interstitial loaded");
				tapjoyListener.onCustomPlacementLoad();
				break;
			case AD_IMPRESSION:
				TapjoyLog.i(TAG, "EvriRia interstitial shown");
				tapjoyListener.onCustomPlacementContentShown();
				break;
			case AD_FAILED:
				TapjoyLog.e(TAG, new TapjoyErrorMessage(TapjoyErrorMessage.ErrorType.SDK_ERROR, "EvriRia interstitial failed to load"));
				// The failure reason is the first event argument's text; for example, an argument
				// that prints as "no fill" gives "EvriRia AD_FAILED event: no fill".
				tapjoyListener.onCustomPlacementFailure(new Error("EvriRia AD_FAILED event: " + args.get(0).toString()));
				break;
			case AD_DISMISSED:
				TapjoyLog.i(TAG, "EvriRia interstitial dismissed");
				tapjoyListener.onCustomPlacementContentDismiss();
				break;
			case VC_REWARDED:
				// The first argument is cast to EvriRiaVirtualCurrency. intValue drops any
				// fraction, so 2.9 is reported as 2.
				EvriRiaVirtualCurrency vc = (EvriRiaVirtualCurrency)args.get(0);
				TapjoyLog.i(TAG, "EvriRia interstitial rewarded: " + vc.getName() + ", amount: " + vc.getAmount().intValue());
				tapjoyListener.onCustomPlacementReward(vc.getName(), vc.getAmount().intValue());
				break;
			default:
				// Only events without their own case fill msg, and every handled case leaves it as
				// the empty string set above.
				msg = event.toString() + " event fired with args " + args.toString();
				break;
			}
			Log.d(TAG, msg);
		}
	};
}
