/*
 * Runnable that, when run, passes a View rather than a MediaPlayer, together with a new
 * ViewMediaCompletionForwarder, to the agent's replaceOnMediaCompletionListener.
 */
package com.dralatec.traceback.events;

import android.media.MediaPlayer;
import android.view.View;

import com.dralatec.traceback.SafeRunnable;

final class ViewMediaCompletionReplacer extends SafeRunnable {

    final AdConnectorEventHandler handler;
    private View view;
    /**
     * Package-visible because ViewMediaCompletionEventTask reaches it through the forwarder and
     * invokes it on each completion.
     */
    final MediaPlayer.OnCompletionListener listener;

    ViewMediaCompletionReplacer(AdConnectorEventHandler handler, View view,
            MediaPlayer.OnCompletionListener listener) {

        this.handler = handler;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public final void safeRun() {
        handler.getAgent().replaceOnMediaCompletionListener(this.view,
                new ViewMediaCompletionForwarder(this));
    }
}
