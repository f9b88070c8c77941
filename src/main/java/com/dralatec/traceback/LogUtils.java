/*
 * A thin wrapper over android.util.Log. ExtLogError and ExtLogInfo always write, while every other
 * method checks logDebug first, so while it is false no message is even built. JSON payloads are
 * appended to the message: objects indented by two spaces, arrays in compact form.
 */
package com.dralatec.traceback;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The library's log: Ext* lines always show, the others only with debug logging on. */
public final class LogUtils {
    /**
     * False by default; it is public and non-final, so any code can switch debug logging on.
     */
    public static boolean logDebug = false;

    private LogUtils() {
    }

    public static void ExtLogError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void ExtLogInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public static void LogDebug(String tag, String message) {
        if (logDebug) {
            Log.d(tag, message);
        }
    }

    public static void LogDebug(String tag, String message, JSONObject data) {
        if (logDebug) {
            // A null payload appends nothing, so the message is logged alone.
            Log.d(tag, message + (data == null ? "" : format(data)));
        }
    }

    public static void LogDebug(String tag, String message, JSONArray data) {
        if (logDebug) {
            Log.d(tag, message + (data == null ? "" : data.toString()));
        }
    }

    public static void LogWarning(String tag, String message) {
        if (logDebug) {
            Log.w(tag, message);
        }
    }

    public static void LogError(String tag, String message) {
        if (logDebug) {
            Log.e(tag, message);
        }
    }

    public static void LogError(String tag, String message, Throwable error) {
        if (logDebug) {
            Log.e(tag, message, error);
        }
    }

    private static String format(JSONObject data) {
        try {
            // If indenting throws a JSONException, the compact toString form is used instead.
            return data.toString(2);
        } catch (JSONException e) {
            return data.toString();
        }
    }
}
