/*
 * Feeds each touch on a native ad view to its gesture detector so single taps can be recognised,
 * without consuming the touch.
 */
package com.dralatec.traceback.integrations.flurry;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class TouchForwarder implements View.OnTouchListener {
    private NativeAdTracker owner;
    private GestureDetector detector;

    TouchForwarder(NativeAdTracker owner, GestureDetector detector) {
        this.owner = owner;
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        // Returning false marks the touch as not consumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
