/*
 * Shows or hides a ControlledVideoView's media controller when a touch ends, and does nothing
 * while the view's touch toggle flag is set.
 */
package com.facebook.ads.internal.view.video.player;

import android.view.MotionEvent;
import android.view.View;

class ControlledVideoViewTouchListener implements View.OnTouchListener {

    final ControlledVideoView outer;
    ControlledVideoViewTouchListener(ControlledVideoView outer) {
        this.outer = outer;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (outer.isTouchToggleDisabled) {
            return true;
        }
        // With no controller there is nothing to toggle, but the touch is still consumed below.
        if (outer.mediaController != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (outer.mediaController.isShowing()) {
                    outer.mediaController.hide();
                } else {
                    outer.mediaController.show();
                }
            }
        }
        // Returning true for every action, ACTION_DOWN included, keeps the rest of the gesture
        // coming here so ACTION_UP can arrive.
        return true;
    }
}
