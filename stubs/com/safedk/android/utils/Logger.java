// Stand-in for SafeDK's Logger: writes SafeDK's call/execution trace lines to the Android log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "SafeDK";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
