/*
 * Calls added and then original on every touch. added's return value is ignored, so only the
 * view's own listener decides whether the touch is consumed.
 */
package com.dralatec.traceback.events;

import android.view.MotionEvent;
import android.view.View;

/** Shows each touch to the library's listener, then lets the view's own listener handle it. */
final class TouchListenerWrapper implements View.OnTouchListener {
    private final View.OnTouchListener original;
    private final View.OnTouchListener added;

    TouchListenerWrapper(View.OnTouchListener original, View.OnTouchListener added) {
        this.original = original;
        this.added = added;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // If added throws, original is never reached and the exception goes to the view's caller.
        added.onTouch(view, event);
        return original.onTouch(view, event);
    }
}
