/*
 * Posts one report map as a JSON body to a fixed reporting endpoint from an AsyncTask worker
 * thread. doInBackground turns the execute arguments into a HashMap array and passes it to
 * sendReport. sendReport opens the connection through the SafeDK network bridge, writes toJson of
 * the first map only, then reads the response code. The returned string is empty on success and
 * "Error" on a non-200 reply; an exception returns whatever result held at that moment.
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AvrReportTask extends AsyncTask {
    /**
     * Encoding used by the writer that serialises the JSON body.
     */
    private static String charset = "UTF-8";
    private static String reportUrl = "http://avr3.reports.example/report2?";
    private static String newline = "\n";

    // SafeDK start-up instrumentation
    static {
        // Logs class loading and, only when the SDK is enabled for this package, times the call to
        // safedkStaticInit, whose body is empty.
        Logger.d("SmaatoSOMASDK|SafeDK: Execution> Lcom/smaato/soma/internal/d/a/a;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.smaato")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.smaato", "Lcom/smaato/soma/internal/d/a/a;-><clinit>()V");
            safedkStaticInit();
            instance.stopMeasure("Lcom/smaato/soma/internal/d/a/a;-><clinit>()V");
        }
    }

    @Override // android.os.AsyncTask
    protected Object doInBackground(Object[] reports) {
        // The varargs array may be an Object[], so its HashMap elements are copied into a
        // HashMap[].
        return sendReport(Arrays.copyOf(reports, reports.length, HashMap[].class));
    }

    /**
     * Only reports[0] is sent and any further maps are ignored; with no maps, indexing throws
     * inside the try and the method returns the empty string.
     */
    protected String sendReport(HashMap<String, Object>... reports) {
        String result = "";
        try {
            HttpURLConnection connection = (HttpURLConnection) SmaatoSOMASDKNetworkBridge.urlOpenConnection(new URL(reportUrl));
            connection.setRequestMethod("POST");
            // Both timeouts are 15000 ms, so a stalled connect or read fails after 15 seconds and
            // ends in the catch.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestProperty("User-Agent", DeviceSettings.getInstance().getUserAgent());
            connection.setRequestProperty("Content-Type", "application/json");
            SmaatoSOMASDKNetworkBridge.urlConnectionConnect(connection);
            OutputStream outputStream = SmaatoSOMASDKNetworkBridge.urlConnectionGetOutputStream(connection);
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, charset));
            // Serialisation happens here, so any exception from toJson also lands in the catch
            // below.
            writer.write(toJson(reports[0]));
            writer.flush();
            // The writer is flushed and closed before the response code is read, so the whole body
            // is sent before the reply is awaited.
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
            // Failures before the status check return the empty string, the same value as a
            // successful send.
            return result;
        }
    }

    // Values are sent as strings, except "traces", which is sent as a JSON array
    private String toJson(HashMap<String, Object> reportData) {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> data : reportData.entrySet()) {
            try {
                if (data.getKey() != "traces") {
                    json.put(data.getKey(), data.getValue().toString());
                } else {
                    JSONArray traces = null;
                    if (data.getValue() != null) {
                        traces = new JSONArray();
                        // Copies the list element by element into the array, keeping each
                        // element's own JSON type rather than its string form.
                        for (int i = 0; i < ((List) data.getValue()).size(); i++) {
                            traces.put(((List) data.getValue()).get(i));
                        }
                    }
                    // A null traces value leaves traces null, and org.json's put with a null value
                    // removes the key, so it is left out of the output.
                    json.put(data.getKey(), traces);
                }
            } catch (JSONException e) {
            }
        }
        return json.toString();
    }

    static void safedkStaticInit() {
    }
}
