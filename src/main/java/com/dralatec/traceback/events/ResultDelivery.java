/*
 * Posted by RequestTask when the supplier returns a non-null response; safeRun passes that
 * response to the listener's onEvent on the thread HandlerDispatcher runs it.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.SafeRunnable;

final class ResultDelivery extends SafeRunnable {
    private RequestTask parent;
    private ErrorListener listener;
    private TimedEvent response;

    ResultDelivery(RequestTask asyncTask, ErrorListener listener, TimedEvent response) {
        this.parent = asyncTask;
        this.listener = listener;
        this.response = response;
    }

    @Override
    public final void safeRun() {
        this.listener.onEvent(this.response);
    }
}
