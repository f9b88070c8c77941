package com.dralatec.traceback.events;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.SoomlaNetworkBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public final class HttpRequester {

    private static char[] decodeTable;
    private static long seed;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/bd;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/bd;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/i/bd;-><clinit>()V");
        }
    }

    public static TimedEvent post(JSONObject json, String requestUrl) {
        try {
            String urlString = requestUrl;

            URL url = new URL(urlString);

            HttpURLConnection connection = (HttpURLConnection) SoomlaNetworkBridge.urlOpenConnection(url);
            connection.setRequestMethod(decode(95, '\uee66', 4).intern());

            connection.setRequestProperty(decode(99, '\u0000', 12).intern(), decode(111, '\u0000', 31).intern());

            connection.setUseCaches(false);

            connection.setDoInput(true);
            connection.setDoOutput(true);

            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);

            String jsonStr = json.toString();
            String signature = UrlUtils.signHmac(jsonStr);
            // The signature is inserted before the closing brace of the JSON body
            jsonStr = jsonStr.substring(0, jsonStr.lastIndexOf('}')) + decode(167, '\u06b3', 7).intern() + signature + decode(174, '\u0000', 2).intern();
            byte[] bytes = jsonStr.getBytes(decode(70, '\u0000', 5).intern());

            if (jsonStr.length() > 256) {
                connection.setRequestProperty(decode(75, '\u9cbf', 16).intern(), decode(91, '\u0000', 4).intern());
                bytes = gzip(bytes);
            }

            long now = UrlUtils.getElapsedRealtime();

            DataOutputStream dataOutputStream = null;
            try {
                SoomlaNetworkBridge.urlConnectionConnect(connection);
                dataOutputStream = new DataOutputStream(SoomlaNetworkBridge.urlConnectionGetOutputStream(connection));

                dataOutputStream.write(bytes);

                dataOutputStream.flush();
            } catch (Exception writeError) {
                throw writeError;
            } catch (Throwable failure) {
                if (dataOutputStream != null) {
                    try { dataOutputStream.close(); } catch (Exception ignored) {}
                }
                throw failure;
            }
            try { dataOutputStream.close(); } catch (Exception ignored) {}

            String result = readResponse(connection);

            int code = SoomlaNetworkBridge.httpUrlConnectionGetResponseCode(connection);
            String msg = SoomlaNetworkBridge.httpUrlConnectionGetResponseMessage(connection);

            if (code >= 400) {
                SoomlaNetworkBridge.httpUrlConnectionDisconnect(connection);
            }

            now = UrlUtils.getElapsedRealtime() - now;

            return new TimedEvent(result, code, msg, now);
        } catch (Exception e) {
            LogUtils.LogError(decode(0, '\u0000', 15).intern(), decode(15, '\u1f16', 28).intern() + e.getLocalizedMessage(), e);
            return null;
        }
    }

    public static TimedEvent get(String requestUrl) {
        HttpURLConnection connection;
        try {
            String urlString = requestUrl;

            URL url = new URL(urlString);

            connection = (HttpURLConnection) SoomlaNetworkBridge.urlOpenConnection(url);
            connection.setRequestMethod(decode(142, '\u0000', 3).intern());

            long now = UrlUtils.getElapsedRealtime();

            String result = readResponse(connection);

            int code = SoomlaNetworkBridge.httpUrlConnectionGetResponseCode(connection);
            String msg = SoomlaNetworkBridge.httpUrlConnectionGetResponseMessage(connection);

            if (code >= 400) {
                SoomlaNetworkBridge.httpUrlConnectionDisconnect(connection);
            }

            now = UrlUtils.getElapsedRealtime() - now;

            return new TimedEvent(result, code, msg, now);
        } catch (Exception e) {
            LogUtils.LogError(decode(0, '\u0000', 15).intern(), decode(43, '\u6711', 27).intern() + e.getLocalizedMessage(), e);
            return null;
        }
    }

    private static String readResponse(HttpURLConnection connection) {
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;

        try {
            StringBuffer result = new StringBuffer();

            inputStream = SoomlaNetworkBridge.urlConnectionGetInputStream(connection);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            String temp = null;
            while((temp = bufferedReader.readLine()) != null){
                if(result.length() > 0){
                    result.append("\r");
                }
                result.append(temp);
            }

            return result.toString();
        } catch(Exception e) {
            LogUtils.LogError(decode(0, '\u0000', 15).intern(), decode(145, (char) 44335, 22).intern(), e);
        } finally {

            if (inputStream != null) {
                try { inputStream.close(); } catch (Exception ignored) {}
            }

            if (bufferedReader != null) {
                try { bufferedReader.close(); } catch (Exception ignored) {}
            }
        }

        return null;
    }

    private static byte[] gzip(byte[] bytes) {
        ByteArrayOutputStream bytesStream = null;
        GZIPOutputStream gzipStream = null;
        try {
            bytesStream = new ByteArrayOutputStream();
            gzipStream = new GZIPOutputStream(bytesStream);
            gzipStream.write(bytes);
            gzipStream.flush();
            gzipStream.close();
            return bytesStream.toByteArray();
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
        finally
        {
            if (gzipStream != null) {
                try { gzipStream.close(); } catch (Exception ignored) {}
            }

        }
    }

    public static String getBody(TimedEvent event) {
        if (!(event != null)) {
            return null;
        }
        return event.getPayload();
    }

    // Decodes an obfuscated string stored in the decode table
    private static String decode(int offset, char key, int length) {
        try {
        char[] chars = new char[length];
        int index = 0;
        while (index < length) {
            chars[index] = (char) (decodeTable[offset + index] ^ index * seed ^ key);
            index++;
        }
        return new String(chars);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static void initStatics() {
        decodeTable = new char[]{};
        seed = -5427466486943396664L;
    }
}
