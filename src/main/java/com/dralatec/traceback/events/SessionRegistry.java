/*
 * A single process-wide instance wraps the LocalBroadcastManager of the application context.
 * Receivers can be added or removed at any time, but sendBroadcast only delivers between init and
 * stop. Before init or after stop it returns false without sending, and running starts false.
 */
package com.dralatec.traceback.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/** The library's local broadcasts, delivered in this process while the library runs. */
final class SessionRegistry {
    private static SessionRegistry instance;
    private final LocalBroadcastManager broadcasts;
    private boolean running;

    private SessionRegistry(Context context) {
        this.broadcasts = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    static synchronized SessionRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new SessionRegistry(context);
        }
        return instance;
    }

    synchronized void init() {
        running = true;
    }

    synchronized void stop() {
        running = false;
    }

    void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        broadcasts.registerReceiver(receiver, filter);
    }

    void unregisterReceiver(BroadcastReceiver receiver) {
        // A null receiver is ignored, so callers can unregister one that was never created.
        if (receiver != null) {
            broadcasts.unregisterReceiver(receiver);
        }
    }

    /** Sends the intent to the registered receivers; nothing is sent once the library stopped. */
    synchronized boolean sendBroadcast(Intent intent) {
        // The && short-circuits, so the manager isn't called while stopped. The result is true
        // only if at least one receiver matched the intent.
        return running && broadcasts.sendBroadcast(intent);
    }
}
