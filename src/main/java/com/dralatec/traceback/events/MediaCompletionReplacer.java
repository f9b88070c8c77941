/*
 * Runnable that, when run, passes its MediaPlayer and a new MediaCompletionForwarder to the
 * agent's replaceOnMediaCompletionListener.
 */
package com.dralatec.traceback.events;

import android.media.MediaPlayer;

import com.dralatec.traceback.SafeRunnable;

final class MediaCompletionReplacer extends SafeRunnable {

    final AdConnectorEventHandler handler;
    private MediaPlayer player;
    /**
     * Not private because MediaCompletionEventTask reaches it through the forwarder's task field
     * and invokes it on each completion.
     */
    final MediaPlayer.OnCompletionListener listener;

    MediaCompletionReplacer(AdConnectorEventHandler handler, MediaPlayer player,
            MediaPlayer.OnCompletionListener listener) {

        this.handler = handler;
        this.player = player;
        this.listener = listener;
    }

    @Override
    public final void safeRun() {
        handler.getAgent().replaceOnMediaCompletionListener(this.player,
                new MediaCompletionForwarder(this));
    }
}
