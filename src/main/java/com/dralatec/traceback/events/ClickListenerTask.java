/*
 * Runnable that, when run, passes its view and a new ReplacingClickListener built around itself to
 * the agent's replaceOnClickListener.
 */
package com.dralatec.traceback.events;

import android.view.View;

import com.dralatec.traceback.SafeRunnable;

final class ClickListenerTask extends SafeRunnable {

    final AdConnectorEventHandler handler;
    private View view;
    /**
     * Left package-visible because ClickTask reaches it through ReplacingClickListener.task to
     * deliver each click.
     */
    final View.OnClickListener listener;

    ClickListenerTask(AdConnectorEventHandler handler, View view,
            View.OnClickListener listener) {

        this.handler = handler;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public final void safeRun() {
        handler.getAgent().replaceOnClickListener(this.view, new ReplacingClickListener(this));
    }
}
