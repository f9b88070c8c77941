/*
 * Turns a JSON settings object, reached through the inherited getJson(), into a TraceConfig2.
 * build reads numeric fields with defaults held in this object's fields, merges the listener's
 * event and filter lists with JSON arrays, and takes host and token from a nested object, falling
 * back to defaults when it is absent. Every key name comes from decode, which needs the static
 * table that initEncodedStrings fills during class initialization only when the SDK check passes.
 */
package com.dralatec.traceback.events;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Remote settings model. Used to compile {@link TraceConfig2}.
 */
public final class RemoteSettings extends ReportHolder {
    private static char[] encodedChars;
    private static long keyMultiplier;

    /**
     * Default config values.
     */
    private final String endpoint = decode(0, '\uf6cd', 7).intern();
    private final String region = decode(7, '\u7695', 9).intern();
    /**
     * Used in build as the default retry count.
     */
    private final int maxConnections = 40;
    private final int port = 9850;
    /**
     * 120 seconds converts to 120000 milliseconds, the default timeout.
     */
    private final int timeoutMillis = (int) TimeUnit.SECONDS.toMillis(120);

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/f;-><clinit>()V");
        // The table and multiplier are set only when this check passes; otherwise they keep their
        // Java defaults, null and zero.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/f;-><clinit>()V");
            initEncodedStrings();
            instance.stopMeasure("Lcom/dralatec/traceback/i/f;-><clinit>()V");
        }
    }

    public RemoteSettings(RemoteConfig config) {
        setListener(config);
    }

    /**
     * Converts each element with optString; a missing or non-array key gives an empty list rather
     * than null.
     */
    private List<String> parseStringList() {
        List<String> strings = new ArrayList<>();
        JSONArray array = getJson().optJSONArray(decode(31, '\0', 3).intern());
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                strings.add(array.optString(i));
            }
        }
        return strings;
    }

    public final TraceConfig2 build(boolean enabled) {
        TraceConfig2 file = new TraceConfig2()
                .setTimeoutMillis(getJson().optInt(decode(16, '\u2655', 3).intern(), timeoutMillis))
                .setRetryCount(getJson().optInt(decode(19, '\u7875', 3).intern(), maxConnections))
                .setPort(getJson().optInt(decode(22, '\0', 3).intern(), port))
                .setLastUpdate(getJson().optLong(decode(39, '\u52cf', 3).intern(), 0L))
                .setStartTime(getJson().optLong(decode(44, '\u03a6', 2).intern(), 0L))
                .setEndTime(getJson().optLong(decode(42, '\u3141', 2).intern(), 0L));

        List<String> events = getListener().getEvents();
        // JSON entries are appended onto the list getEvents() returns, after whatever it already
        // holds.
        events.addAll(JsonUtils.readStringArray(getJson(), decode(25, '\ufd19', 3).intern(), new ArrayList<String>()));
        file = file.setIncludeList(events);

        List<String> filters = getListener().getFilters();
        filters.addAll(JsonUtils.readStringArray(getJson(), decode(28, '\0', 3).intern(), new ArrayList<String>()));
        file = file.setExcludeList(filters);
        file = file.setPendingList(parseStringList());

        JSONObject connect = getJson().optJSONObject(decode(34, '\ua4af', 3).intern());
        // A missing nested object or a missing key both fall back to the endpoint default.
        String host = connect != null ? connect.optString(decode(37, '\u111b', 1).intern(), endpoint) : endpoint;
        file = file.setHost(host);

        JSONObject connect2 = getJson().optJSONObject(decode(34, '\ua4af', 3).intern());
        String token = connect2 != null ? connect2.optString(decode(38, '\u922b', 1).intern(), region) : region;
        file = file.setToken(token);

        return file.setEnabled(enabled);
    }

    /**
     * Decodes a string of the given length stored at the given offset in the encoded table.
     */
    private static String decode(int offset, char key, int length) {
        // An offset and length reaching past the table throw, and the catch turns that into an
        // empty string.
        try {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            // Each char is the table char XOR index*keyMultiplier XOR key, with the long result
            // cut to its low 16 bits; at index 0 the product is 0, so only the key applies.
            chars[index] = (char) (int) (encodedChars[offset + index] ^ index * keyMultiplier ^ key);
        }
        return new String(chars);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static void initEncodedStrings() {
        encodedChars = new char[]{};
        keyMultiplier = -8283258043166458626L;
    }
}
