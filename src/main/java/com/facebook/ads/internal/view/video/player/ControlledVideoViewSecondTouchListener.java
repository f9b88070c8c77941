/*
 * Toggles a ControlledVideoView's media controller each time a touch is lifted, unless the view
 * has touch toggling disabled, and consumes every touch it receives.
 */
package com.facebook.ads.internal.view.video.player;

import android.view.MotionEvent;
import android.view.View;

class ControlledVideoViewSecondTouchListener implements View.OnTouchListener {

    final ControlledVideoView outer;
    ControlledVideoViewSecondTouchListener(ControlledVideoView outer) {
        this.outer = outer;
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Even with toggling disabled the event is reported as handled, so the view's own touch
		// handling never runs for it.
		if (outer.isTouchToggleDisabled) {
			return true;
		}
		if (outer.mediaController != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (outer.mediaController.isShowing()) {
					outer.mediaController.hide();
				} else {
					outer.mediaController.show();
				}
			}
		}
		return true;
	}

}
