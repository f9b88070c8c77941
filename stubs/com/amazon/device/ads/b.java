// Stand-in for Amazon Publisher Services' obfuscated AdRegistration (Amazon ads SDK is not served): keeps the app key.
package com.amazon.device.ads;

import android.content.Context;

public class b {
    private static String appKey;
    private static boolean testMode;

    /** getInstance(appKey, context) */
    public static void a(String key, Context context) {
        appKey = key;
        ApplicationContextProvider.setApplicationContext(context);
    }

    /** enableTesting */
    public static void a(boolean enabled) {
        testMode = enabled;
    }
}
