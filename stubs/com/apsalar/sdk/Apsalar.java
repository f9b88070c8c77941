// Stand-in for Apsalar's analytics SDK (not served): keeps the session keys; events go nowhere.
package com.apsalar.sdk;

import android.content.Context;

public class Apsalar {
    private static String fbAppId;
    private static String apiKey;

    public static void setFBAppId(String id) {
        fbAppId = id;
    }

    public static void startSession(Context context, String key, String secret) {
        apiKey = key;
    }

    /**
     * Records nothing; the real SDK queues the event for sending.
     */
    public static void event(String name, Object... args) {
    }
}
