// Stand-in for Tapjoy's SDK entry point (Tapjoy SDK is not served): connecting succeeds locally; lifecycle calls do nothing.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

public class Tapjoy {
    private static boolean connected;
    private static boolean debugEnabled;

    /**
     * Reports success at once for any non-null key, while Tapjoy reports only after reaching its
     * servers.
     */
    public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> connectFlags, TJConnectListener listener) {
        connected = sdkKey != null;
        if (listener != null) {
            if (connected) {
                listener.onConnectSuccess();
            } else {
                listener.onConnectFailure();
            }
        }
        return connected;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static String getVersion() {
        return "stand-in";
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }
}
