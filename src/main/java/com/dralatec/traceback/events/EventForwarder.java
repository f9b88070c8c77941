/*
 * Posts every payload it receives to the local event manager under the forwarded-event key,
 * together with a value taken from the startup task's impl.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.LocalEventManager;

import org.json.JSONObject;

class EventForwarder implements PayloadListener {
    private StartupTask task;

    EventForwarder(StartupTask task) {
        this.task = task;
    }

    @Override
    public void handlePayload(JSONObject payload) {
        LocalEventManager.post(DralatecTracebackImpl.access$5300(task.impl), JsonKeys.FORWARDED_EVENT, payload);
    }
}
