/*
 * Each event is stored as the text of its data JSON under the key prefix plus id, where prefix is
 * name joined to key. save and remove change one entry each. loadEvents rebuilds up to limit
 * events with their stored ids, and countEvents counts the entries. Both answer through their
 * listener after the instance lock is released, and that lock keeps writes and scans from
 * interleaving.
 */
package com.dralatec.traceback.events;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** The events waiting to be sent, kept in a preference store until the server took them. */
final class RequestSender {
    private final String prefix;
    private final PreferenceStore store;

    RequestSender(String name, String key, PreferenceStore store) {
        // For example, name "queue" and key "_ev" give the prefix "queue_ev", so event 7 is kept
        // under "queue_ev7", inside the store's own prefix.
        this.prefix = name + key;
        this.store = store;
    }

    static TraceEvent fromJson(JSONObject data) {
        return new TraceEvent(data);
    }

    /** Keeps the event (or its new data); then runs whenSaved, if given. */
    synchronized void save(TraceEvent event, Runnable whenSaved) {
        store.put(prefix + event.getId(), event.getData().toString());
        if (whenSaved != null) {
            // whenSaved runs on a background thread, after the commit has returned.
            HandlerDispatcher.postToBackgroundThread(whenSaved);
        }
    }

    synchronized void remove(TraceEvent event) {
        store.remove(prefix + event.getId());
    }

    /** Hands at most limit of the kept events to the listener. */
    void loadEvents(int limit, LoadListener listener) {
        List<TraceEvent> events = new ArrayList<TraceEvent>();
        synchronized (this) {
            for (Map.Entry<String, String> entry : store.getAll(new KeyMatcher(prefix)).entrySet()) {
                // The order follows the map's iteration, so which events fit within limit is not
                // fixed. A limit of 0 or less returns no events.
                if (events.size() >= limit) {
                    break;
                }
                try {
                    events.add(new TraceEvent(new JSONObject(entry.getValue()), false,
                            entry.getKey().substring(prefix.length())));
                } catch (JSONException e) {
                    // Text that can't be parsed is deleted from storage, so it doesn't come back
                    // on later loads.
                    store.remove(entry.getKey());
                }
            }
        }
        listener.onLoaded(events);
    }

    void countEvents(ProgressListener listener) {
        int count;
        synchronized (this) {
            count = store.getAll(new KeyMatcher(prefix)).size();
        }
        listener.onDelay(count);
    }

    interface LoadListener {
        void onLoaded(List<TraceEvent> events);
    }

    interface ProgressListener {
        void onDelay(int count);
    }
}
