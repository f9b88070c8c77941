/*
 * Runnable that, when run, passes its view and a new MediaPreparedForwarder to the agent's
 * replaceOnMediaPreparedListener.
 */
package com.dralatec.traceback.events;

import android.media.MediaPlayer;
import android.view.View;

import com.dralatec.traceback.SafeRunnable;

final class ViewPreparedReplacer extends SafeRunnable {

    final AdConnectorEventHandler handler;
    private View view;
    /**
     * Read by MediaPreparedEventTask through the forwarder, which calls it for each prepared
     * player.
     */
    final MediaPlayer.OnPreparedListener listener;

    ViewPreparedReplacer(AdConnectorEventHandler handler, View view,
            MediaPlayer.OnPreparedListener listener) {

        this.handler = handler;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public final void safeRun() {
        handler.getAgent().replaceOnMediaPreparedListener(this.view,
                new MediaPreparedForwarder(this));
    }
}
