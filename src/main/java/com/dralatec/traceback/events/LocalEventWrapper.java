/*
 * Wraps a LocalEvent so that its onEvent is run by a PostedEventTask posted to the agent's
 * connector handler, not by the caller.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class LocalEventWrapper extends LocalEvent {

    private AdConnectorEventHandler handler;
    final LocalEvent event;

    LocalEventWrapper(AdConnectorEventHandler handler, LocalEvent event) {
        this.handler = handler;
        this.event = event;
    }

    @Override
    public final void onEvent(JSONObject extraParams, Object... args) {
        // Copied before posting, so the wrapped event already holds this wrapper's broadcast
        // receiver when the task calls it.
        this.event.setBroadcastReceiver(getBroadcastReceiver());
        this.handler.getAgent().getConnectorHandler().post(
                new PostedEventTask(this, extraParams, args));
    }
}
