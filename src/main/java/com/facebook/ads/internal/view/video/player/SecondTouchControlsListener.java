/*
 * Toggles an ExoPlayerVideoView's media controller on every lifted touch and consumes all touch
 * events, with no check for a disable flag.
 */
package com.facebook.ads.internal.view.video.player;

import android.view.MotionEvent;
import android.view.View;

class SecondTouchControlsListener implements View.OnTouchListener {

    final ExoPlayerVideoView outer;
    SecondTouchControlsListener(ExoPlayerVideoView outer) {
        this.outer = outer;
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Without a controller the touch is still consumed, but nothing changes.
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
