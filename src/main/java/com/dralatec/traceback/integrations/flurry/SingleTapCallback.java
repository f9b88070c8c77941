/*
 * Turns a confirmed single tap on a native ad into an ad-clicked event, using the params and
 * placement captured when that ad was displayed.
 */
package com.dralatec.traceback.integrations.flurry;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dralatec.traceback.CallbackSafeRunnable;

import org.json.JSONObject;

final class SingleTapCallback extends GestureDetector.SimpleOnGestureListener {
    final NativeAdTracker tracker;
    final JSONObject originalParams;
    final String placement;

    SingleTapCallback(NativeAdTracker tracker, JSONObject originalParams, String placement) {
        super();
        this.tracker = tracker;
        this.originalParams = originalParams;
        this.placement = placement;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // The send is wrapped in a CallbackSafeRunnable and passed to the tracker's
        // onCallbackReceived instead of being run here.
        tracker.onCallbackReceived(new CallbackSafeRunnable() {
            @Override
            public void safeRun() {
                tracker.sendAdClicked(originalParams, placement);
            }
        });
        // TouchForwarder ignores the detector's result, so this return value has no effect on
        // touch handling.
        return false;
    }
}
