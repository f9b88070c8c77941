/*
 * Holds the latest report JSON, which is set and read under the instance lock, next to a
 * RemoteConfig listener whose getter and setter take no lock.
 */
package com.dralatec.traceback.events;

import org.json.JSONObject;

public class ReportHolder {
    private JSONObject json;
    private RemoteConfig listener;

    public synchronized void setJson(JSONObject json) {
        this.json = json;
    }

    public synchronized final JSONObject getJson() {
        return json;
    }

    public final RemoteConfig getListener() {
        return listener;
    }

    public final void setListener(RemoteConfig listener) {
        this.listener = listener;
    }
}
