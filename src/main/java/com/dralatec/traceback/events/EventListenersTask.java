/*
 * Hands one payload to each PayloadListener in list order, on whichever thread runs it;
 * FilteredSendCallback posts it to the main thread with a copy of the reporter's listeners, so
 * later additions do not change this loop.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.SafeRunnable;

import java.util.List;

import org.json.JSONObject;

final class EventListenersTask extends SafeRunnable
{
    private EventReporter2 reporter;
    private List<PayloadListener> handlers;
    private JSONObject payload;

    EventListenersTask(final EventReporter2 reporter, final List<PayloadListener> handlers, final JSONObject payload)
    {
        this.reporter = reporter;
        this.handlers = handlers;
        this.payload = payload;
    }

    @Override
    public final void safeRun() {
        for (PayloadListener listener : this.handlers) {
            listener.handlePayload(this.payload);
        }
    }
}
