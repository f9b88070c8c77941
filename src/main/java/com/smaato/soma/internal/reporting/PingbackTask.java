/*
 * Posts one pingback map as a JSON body to a fixed endpoint from an AsyncTask worker thread. The
 * path matches the other reporting task: doInBackground converts the arguments to a HashMap array,
 * and sendPingback sends only the first map. The body is encoded with toJson, which sends every
 * value as its string form. The result is empty on success and "Error" on a non-200 status, and an
 * exception returns the current result.
 */
package com.smaato.soma.internal.reporting;

import android.os.AsyncTask;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.SmaatoSOMASDKNetworkBridge;
import com.safedk.android.utils.Logger;
import com.smaato.soma.debug.LogLevel;
import com.smaato.soma.debug.LogMessage;
import com.smaato.soma.debug.SomaLogger;
import com.smaato.soma.internal.requests.DeviceSettings;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PingbackTask extends AsyncTask {
    private static String charset = "UTF-8";
    private static String pingbackUrl = "http://impact.reports.example/pingback.php?";

    // SafeDK start-up instrumentation
    static {
        // Logs class loading and times the empty safedkStaticInit only when the SDK is enabled for
        // this package.
        Logger.d("SmaatoSOMASDK|SafeDK: Execution> Lcom/smaato/soma/internal/d/a/b;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.smaato")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.smaato", "Lcom/smaato/soma/internal/d/a/b;-><clinit>()V");
            safedkStaticInit();
            instance.stopMeasure("Lcom/smaato/soma/internal/d/a/b;-><clinit>()V");
        }
    }

    @Override // android.os.AsyncTask
    protected Object doInBackground(Object[] reports) {
        // The varargs array may be an Object[], so its HashMap elements are copied into a
        // HashMap[].
        return sendPingback(Arrays.copyOf(reports, reports.length, HashMap[].class));
    }

    /**
     * With no maps, reports[0] throws inside the try and the empty string is returned.
     */
    protected String sendPingback(HashMap<String, Object>... reports) {
        String result = "";
        try {
            HttpURLConnection connection = (HttpURLConnection) SmaatoSOMASDKNetworkBridge.urlOpenConnection(new URL(pingbackUrl));
            connection.setRequestMethod("POST");
            // Connect and read each time out after 15000 ms, that is 15 seconds.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestProperty("User-Agent", DeviceSettings.getInstance().getUserAgent());
            connection.setRequestProperty("Content-Type", "application/json");
            SmaatoSOMASDKNetworkBridge.urlConnectionConnect(connection);
            OutputStream outputStream = SmaatoSOMASDKNetworkBridge.urlConnectionGetOutputStream(connection);
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, charset));
            writer.write(toJson(reports[0]));
            writer.flush();
            // Closing the writer before asking for the status code ensures the full body has been
            // written first.
            writer.close();
            outputStream.close();
            int responseCode = SmaatoSOMASDKNetworkBridge.httpUrlConnectionGetResponseCode(connection);
            if (responseCode != 200) {
                result = "Error";
                SomaLogger.log(new LogMessage("AVR", "Error code from AVR: " + responseCode, 1, LogLevel.DEBUG));
            }
            SmaatoSOMASDKNetworkBridge.httpUrlConnectionDisconnect(connection);
            return result;
        } catch (Exception e) {
            // Returns "" when the failure came before the status check, so it looks the same as
            // success.
            return result;
        }
    }

    /**
     * Unlike the report task, this has no special case, so every value, including lists, is stored
     * via toString; for example, {"id": 7} becomes {"id":"7"}.
     */
    private String toJson(HashMap<String, Object> reportData) {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> data : reportData.entrySet()) {
            try {
                // A JSONException on one key is ignored and the other entries are still added.
                json.put(data.getKey(), data.getValue().toString());
            } catch (JSONException e) {
            }
        }
        return json.toString();
    }

    static void safedkStaticInit() {
    }
}
