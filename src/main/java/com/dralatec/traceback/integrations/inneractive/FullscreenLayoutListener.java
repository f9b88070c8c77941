/*
 * Rescans the fullscreen ad layout for matching buttons whenever the layout changes. The rescan is
 * handed to the owning integration's connector thread, so it runs after this callback returns.
 */
package com.dralatec.traceback.integrations.inneractive;

import android.view.View;

import com.dralatec.traceback.CallbackSafeRunnable;

final class FullscreenLayoutListener implements View.OnLayoutChangeListener {
    final InneractiveFullscreenIntegration owner;

    FullscreenLayoutListener(InneractiveFullscreenIntegration owner) {
        this.owner = owner;

    }

    @Override
    public void onLayoutChange(final View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
        // Only the view is passed on; the eight coordinate arguments are ignored, and a separate
        // runnable is posted for each layout change.
        owner.postOnConnectorThread(new CallbackSafeRunnable() {
            @Override
            public void safeRun() {
                InneractiveFullscreenIntegration.onLayoutChanged(owner, view);
            }
        });
    }
}
