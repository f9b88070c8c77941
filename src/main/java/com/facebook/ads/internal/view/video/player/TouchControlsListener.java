/*
 * Shows a hidden media controller of an ExoPlayerVideoView, or hides a shown one, on each
 * ACTION_UP; down and move events are consumed without effect.
 */
package com.facebook.ads.internal.view.video.player;

import android.view.MotionEvent;
import android.view.View;

class TouchControlsListener implements View.OnTouchListener {

    final ExoPlayerVideoView outer;
    TouchControlsListener(ExoPlayerVideoView outer) {
        this.outer = outer;
    }

    @Override
	public boolean onTouch(View v, MotionEvent event) {
		if (outer.mediaController != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (outer.mediaController.isShowing()) {
					outer.mediaController.hide();
				} else {
					outer.mediaController.show();
				}
			}
		}
		// Consuming ACTION_DOWN as well is what keeps the later ACTION_UP coming to this listener.
		return true;
	}

}
