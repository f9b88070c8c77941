/*
 * Mediates a Fyber interstitial for a Tapjoy custom placement in two phases. A request runs on the
 * main thread and passes requestCallback and the Activity through the chained calls. When content
 * is available, the callback keeps the returned Intent and reports a load. showContent then
 * launches that Intent from a TJContentActivity, reports it as shown, clears the Intent, and
 * reports dismissal when the matching result code comes back. The listener, activity and Intent
 * fields carry state between these steps, so showContent acts only after a successful load.
 */
package com.tapjoy.mediation.customplacement.fyber;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.fyber.ads.b;
import com.fyber.f.d;
import com.fyber.f.f;
import com.fyber.f.g;
import com.tapjoy.TJContentActivity;
import com.tapjoy.TapjoyErrorMessage;
import com.tapjoy.TapjoyLog;
import com.tapjoy.mediation.TJCustomPlacement;
import com.tapjoy.mediation.TJCustomPlacementListener;

public class FyberCustomPlacement implements TJCustomPlacement {
    private static final String TAG = "FyberInterstitialCustomPlacement";
    /**
     * Lets onActivityResult tell this interstitial's result apart; results with any other code are
     * ignored.
     */
    private static final int INTERSTITIAL_REQUEST_CODE = 5678;

    private TJCustomPlacementListener listener;
    private Activity activity;
    /**
     * Set by onAdAvailable; non-null means content is ready, and it is cleared after a successful
     * launch so each loaded Intent is shown once.
     */
    private Intent fyber;

    static {
        TapjoyLog.i(TAG, "Class loaded with " + " version 4.0.0");
    }

    @Override
    public void requestContentWithCustomPlacementParams(Context context, TJCustomPlacementListener listener, Bundle extras) {
        TapjoyLog.i(TAG, "Tapjoy requesting interstitial content from Fyber");
        this.listener = listener;

        // The Activity is needed both for the request and later as the parent of
        // TJContentActivity, so any other context fails at once.
        if (!(context instanceof Activity)) {
            TapjoyLog.e(TAG, new TapjoyErrorMessage(TapjoyErrorMessage.ErrorType.SDK_ERROR, "Cannot construct ad unit. Context was not an activity."));
            listener.onCustomPlacementFailure(new Error(TAG + "Cannot construct ad unit. Context was not an activity."));
            return;
        }

        activity = (Activity)context;
        Runnable r = new Runnable() {
            public void run() {
                d.a(requestCallback)
                        .a(activity);
            }
        };

        // The request has to be made on the main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            // When posted, the request runs on the main thread after this method has returned.
            new Handler(context.getMainLooper()).post(r);
        }

    }

    /**
     * Each of the three outcomes ends in exactly one listener call: a load, or a failure whose
     * message carries Fyber's reason.
     */
    private f requestCallback = new f() {
        @Override
        public void onAdAvailable(Intent intent) {
            TapjoyLog.i(TAG, "Fyber interstitial available");
            // Stored before the load is reported, so a showContent triggered by the load finds the
            // Intent set.
            fyber = intent;
            listener.onCustomPlacementLoad();
        }

        @Override
        public void onAdNotAvailable(b ad) {
            TapjoyLog.e(TAG, new TapjoyErrorMessage(TapjoyErrorMessage.ErrorType.SDK_ERROR, "Fyber onAdNotAvailable: " + ad.name()));
            listener.onCustomPlacementFailure(new Error("Fyber onAdNotAvailable: " + ad.name()));
        }

        @Override
        public void onRequestError(g requestError) {
            TapjoyLog.e(TAG, new TapjoyErrorMessage(TapjoyErrorMessage.ErrorType.SDK_ERROR, "Fyber onRequestError: " + requestError.getDescription()));
            listener.onCustomPlacementFailure(new Error("Fyber onRequestError: " + requestError.getDescription()));
        }
    };

    @Override
    public void showContent() {
        // With no stored Intent this does nothing and reports nothing, for example when it is
        // called before a load or called twice.
        if (fyber != null) {
            // Handler.post queues the work even on the main thread, so the launch always happens
            // after showContent returns.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        TJContentActivity.start(activity, new TJContentActivity.AbstractContentProducer() {

                            @Override
                            public void show(Activity contentActivity) {
                                TapjoyLog.i(TAG, "Showing Fyber interstitial content for custom placement");
                                try {
                                    // Starting for a result makes the closed interstitial come
                                    // back through onActivityResult below with this request code.
                                    contentActivity.startActivityForResult(fyber, INTERSTITIAL_REQUEST_CODE);
                                } catch (ActivityNotFoundException e) {
                                    TapjoyLog.e(TAG, new TapjoyErrorMessage(TapjoyErrorMessage.ErrorType.SDK_ERROR, "Failed to start Fyber interstitial"));
                                    listener.onCustomPlacementFailure(new Error("Failed to start Fyber interstitial"));
                                    // The host activity is closed on a failed launch; the Intent
                                    // is kept and no shown event fires, because of the early
                                    // return.
                                    contentActivity.finish();
                                    return;
                                }
                                listener.onCustomPlacementContentShown();
                                fyber = null;
                            }

                            @Override
                            public void onActivityResult(Activity contentActivity, int requestCode, int resultCode, Intent data) {
                                // Only this interstitial's request code counts as a dismissal;
                                // other results leave the host activity open.
                                if (requestCode == INTERSTITIAL_REQUEST_CODE) {
                                    TapjoyLog.i(TAG, "Closing Fyber interstitial content for custom placement");
                                    listener.onCustomPlacementContentDismiss();
                                    contentActivity.finish();
                                }
                            }
                        }, false);
                    } catch (ActivityNotFoundException e) {
                        // Covers failure to start the hosting TJContentActivity itself, before
                        // show is ever reached.
                        TapjoyLog.e(TAG, new TapjoyErrorMessage(TapjoyErrorMessage.ErrorType.SDK_ERROR, "Failed to start Fyber interstitial"));
                        listener.onCustomPlacementFailure(new Error("Failed to start Fyber interstitial"));
                    }
                }
            });
        }
    }
}
