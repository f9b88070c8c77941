// Stand-in for Amplitude's obfuscated AmplitudeClient (Amplitude SDK is not served): keeps its settings; events go nowhere.
package com.amplitude.api;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;

public class a {
    private static final a INSTANCE = new a();
    private String apiKey;
    private String userId;
    private boolean optOut;
    private boolean trackSessionEvents;
    private JSONObject userProperties;

    /** getInstance */
    public static a a() {
        return INSTANCE;
    }

    /** initialize */
    public a a(Context context, String key) {
        apiKey = key;
        return this;
    }

    /** enableForegroundTracking */
    public a a(Application application) {
        return this;
    }

    /** setOptOut */
    public a a(boolean optOut) {
        this.optOut = optOut;
        return this;
    }

    /** setUserProperties */
    public void a(JSONObject properties) {
        userProperties = properties;
    }

    /** trackSessionEvents */
    public a b(boolean track) {
        trackSessionEvents = track;
        return this;
    }

    /** setUserId */
    public a c(String id) {
        userId = id;
        return this;
    }
}
