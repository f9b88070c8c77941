/*
 * A static-only entry point: post hands the context, event name and payload straight to
 * EventBroadcaster.sendEvent, and the private constructor stops instantiation.
 */
package com.dralatec.traceback;

import android.content.Context;

import com.dralatec.traceback.events.EventBroadcaster;

import org.json.JSONObject;

/** Posts a local event to the listeners registered for it. */
public final class LocalEventManager {
    private LocalEventManager() {
    }

    public static void post(Context context, String event, JSONObject payload) {
        EventBroadcaster.sendEvent(context, event, payload);
    }
}
