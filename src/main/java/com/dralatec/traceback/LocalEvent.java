/*
 * Subclasses receive an event's JSON params and extra arguments in onEvent. The listener also
 * holds the BroadcastReceiver linked to it, which is null until setBroadcastReceiver stores one.
 */
package com.dralatec.traceback;

import android.content.BroadcastReceiver;

import org.json.JSONObject;

/** A listener of the library's local events; the receiver links it to the local broadcasts. */
public abstract class LocalEvent {
    private BroadcastReceiver broadcastReceiver;

    public abstract void onEvent(JSONObject params, Object... args);

    public BroadcastReceiver getBroadcastReceiver() {
        return broadcastReceiver;
    }

    public void setBroadcastReceiver(BroadcastReceiver receiver) {
        this.broadcastReceiver = receiver;
    }
}
