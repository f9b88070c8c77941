// Stand-in for Flurry's FlurryAgent (Flurry SDK is not served): keeps the key and log flag; nothing is sent.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
    private static String apiKey;
    private static boolean logEnabled;

    public static void init(Context context, String key) {
        // Only stores the key, unlike Flurry, which starts analytics here.
        apiKey = key;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static String getReleaseVersion() {
        return "Flurry_Android_stand-in";
    }
}
