/*
 * Runnable that, when run, passes its view and a new ViewTouchForwarder to the agent's
 * replaceOnTouchListener.
 */
package com.dralatec.traceback.events;

import android.view.View;

import com.dralatec.traceback.SafeRunnable;

final class ViewTouchReplacer extends SafeRunnable {

    final AdConnectorEventHandler handler;
    private View view;
    /**
     * Not private because ViewTouchEventTask reaches it through the forwarder and calls onTouch
     * for each posted touch.
     */
    final View.OnTouchListener listener;

    ViewTouchReplacer(AdConnectorEventHandler handler, View view,
        View.OnTouchListener listener) {

        this.handler = handler;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public final void safeRun() {
        handler.getAgent().replaceOnTouchListener(this.view, new ViewTouchForwarder(this));
    }
}
