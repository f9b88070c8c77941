// Stand-in for the EvriRia ad SDK entry point (not served): keeps the app id.
package com.evriria.sdk;

import android.content.Context;

public class EvriRiaSdk {
    private static String appId;

    public static void init(Context context, String id) {
        appId = id;
    }

    public static String getAppId() {
        return appId;
    }
}
