package com.renrofen.textme3.phone;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started by push to start, push or end the collection of call logs ("action to perform").
 */
public class CallLogReportingService extends Service {

    private static final String TAG = "CallLogReporting";

    private LogOptions options;

    /** The push's options; null when absent or not a JSON object. */
    public static LogOptions parseLogOptions(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new LogOptions(new JSONObject(json).toString());
        } catch (JSONException e) {
            Log.e(TAG, "Invalid log options " + json, e);
            return null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getStringExtra("action to perform") : null;
        if ("start log collection".equals(action)) {
            options = intent.getParcelableExtra("log options object");
            Log.i(TAG, "Call log collection started " + (options != null ? options.getJson() : ""));
        } else if ("end log collection".equals(action)) {
            options = null;
            stopSelf();
        } else {
            Log.i(TAG, "Call log push requested, collecting: " + (options != null));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
