/*
 * Filters and forwards lists of strings to a reporter as a single event. Each public method puts
 * its strings into a JSONArray inside one JSONObject through toJsonPayload, and calls sendEvent
 * only when at least one string is left to send. Labels, keys and log texts are rebuilt at run
 * time by decodeString from int arrays and the shared keyTable. The static initializer fills
 * keyTable only when DexBridge reports the SDK as enabled, so decodeString depends on that step
 * having run.
 */
package com.dralatec.traceback.events;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility for transmitting a given list of log strings using a given JSON-list reporter.
 */
public final class JsonListSender {

    /**
     * Key material used by decodeString; it stays null until initKeyTable runs from the static
     * initializer.
     */
    private static int[] keyTable;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/aq;-><clinit>()V");
        // keyTable is filled only inside this branch, and the StartTimeStats calls wrap that step
        // to measure it.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/aq;-><clinit>()V");
            initKeyTable();
            instance.stopMeasure("Lcom/dralatec/traceback/i/aq;-><clinit>()V");
        }
    }

    /**
     * Sends the given list using the given JSON-list reporter.
     *
     * @param list a list of JSON strings, expected to be at most 50 chars each; longer ones are skipped
     * @param jsonListEventReporter the reporter that receives the JSON payload
     */
    public static void sendBatch(List<String> list, EventReporter2 jsonListEventReporter) {
        try {
            // Drop list members that are too long:
            List<String> truncatedEventList = new ArrayList<String>();
            // A null list makes this loop throw, and a null element makes s.length() throw; the
            // catch below logs either case together with the whole list.
            for (String s : list) {
                int eventLength = s.length();
                // Strings are kept only up to 50 chars, so a 51-char entry is logged and dropped
                // while a 50-char entry is kept.
                if (eventLength > 50) {
                    LogUtils.ExtLogError(decodeString(new int[]{-1468260353, -1340562834, 1432472035, -2005054452,
                                    -1430226198, -1913222417, -1474717834, -1888158609, 952494520, 1721402840,
                                    1686654109, 1651248051}, 23).intern(),
                            decodeString(new int[]{707665711, 1708809518, 1522217826, -1472163557, -1796590380,
                                    -917368744, 1166681108, -1662574926, 1709156733, -1534345210}, 17).intern()
                                    + s
                                    + decodeString(new int[]{1722489071, 1061794734, 1219646311, 657340097,
                                    -963580194, -674052647, -1950027009, 1937433430, 1256915935, 1275091996,
                                    738019228, 2135350094, 464716959, 37550595, 1559397985, -1067014828,
                                    1529909256, 1848480405, -682356909, -898797632}, 38).intern());
                    continue;
                }
                truncatedEventList.add(s);
            }

            // Report the remaining entries:
            final String label = decodeString(new int[]{339271912, 991258757, 971594868, -1914927956}, 8).intern();
            // If every entry was dropped, or the list was empty, no event is sent at all.
            if (truncatedEventList.size() > 0) {
                jsonListEventReporter.sendEvent(label, toJsonPayload(truncatedEventList));
            }
        } catch (Exception e) {
            TraceLogger.logError(decodeString(new int[]{-1468260353, -1340562834, 1432472035, -2005054452,
                            -1430226198, -1913222417, -1474717834, -1888158609, 952494520, 1721402840, 1686654109,
                            1651248051}, 23).intern(),
                    decodeString(new int[]{707665711, 1708809518, 1522217826, -1472163557, -1796590380,
                            -917368744, 1166681108, -1662574926, -1656087902, -787113126}, 18).intern() + list,
                    e, true);
        }
    }

    public static void sendList(List<String> list, EventReporter2 jsonListEventReporter) {
        try {
            final String label = decodeString(new int[]{452002068, -693570616, 689778417, 838534035, 519983647, 2045019611}, 11).intern();
            // Unlike sendBatch, a null list returns quietly here without logging, and no length
            // filter is applied.
            if (list == null) {
                return;
            }
            if (list.size() > 0) {
                jsonListEventReporter.sendEvent(label, toJsonPayload(list));
            }
        } catch (Exception e) {
            TraceLogger.logError(decodeString(new int[]{-1468260353, -1340562834, 1432472035, -2005054452,
                            -1430226198, -1913222417, -1474717834, -1888158609, 952494520, 1721402840, 1686654109,
                            1651248051}, 23).intern(),
                    decodeString(new int[]{707665711, 1708809518, -668662466, 531104023, 2009378576, 1468191827,
                            455980850, 996542384, 804002118, -202365793}, 20).intern() + list,
                    e, true);
        }
    }

    private static JSONObject toJsonPayload(List<String> list) {
        // Convert the list of strings into a single JSON object:
        JSONObject payload = new JSONObject();
        // For a null or empty list the returned object has no entries, but callers only reach here
        // with a non-empty list.
        if ((list != null) && (list.size() != 0)) {
            JSONArray jsonArrayList = new JSONArray();
            Iterator<String> iterator = list.iterator();
            while (iterator.hasNext()) {
                String element = iterator.next();
                jsonArrayList.put(element);
            }
            try {
                // The array is stored under a single decoded key, so the payload holds one member
                // whose value is the array.
                payload.put(decodeString(new int[]{971594868, -1914927956}, 4).intern(), jsonArrayList);
            } catch (JSONException e) {
                // If put fails, the error is logged and the object is returned without the array.
                LogUtils.ExtLogError(decodeString(new int[]{-1468260353, -1340562834, 1432472035, -2005054452,
                                -1430226198, -1913222417, -1474717834, -1888158609, 952494520, 1721402840,
                                1686654109, 1651248051}, 23).intern(),
                        decodeString(new int[]{707665711, 1708809518, 1522217826, -1472163557, -1796590380,
                                -917368744, 1166681108, -1662574926, -703401902, -378007257}, 19).intern()
                                + e.getLocalizedMessage());
            }
        }
        return payload;
    }

    // Decodes pairs of ints into blocks of four chars and keeps the first len chars.
    private static String decodeString(int[] st, int len) {
        try {
        char[] data = new char[4];
        // Each int gives two chars, so 12 ints produce a 24-char buffer and len 23 keeps the first
        // 23.
        char[] output = new char[st.length << 1];
        // Each call works on its own copy of keyTable; if keyTable is still null, clone throws and
        // the catch returns the fallback.
        int[] k = keyTable.clone();
        // n advances twice per block, so st must have an even length; an odd length throws inside
        // the loop and ends in the catch.
        for (int n=0; n<st.length;) {
            // The high 16 bits of an int become one char and its low 16 bits become the next.
            data[0] = (char) (st[n] >> 16);
            data[1] = (char) st[n++];
            data[2] = (char) (st[n] >> 16);
            data[3] = (char) st[n++];
            TeaCipher.transformBlock(data, k, false);
            // After the first block n is 2, so these indices are 0 through 3; after the second
            // block they are 4 through 7.
            output[ (n << 1) - 4] = data[0];
            output[(n << 1) - 3] = data[1];
            output[(n << 1) - 2] = data[2];
            output[(n << 1) - 1] = data[3];
        }
        return new String(output, 0 , len);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static void initKeyTable() {
        // Eighteen ints, set once per class load and only when the static initializer's check
        // passes.
        keyTable = new int[]{-1171127749, 2104750209, -889697350, 185675765, 2030103495, -1167466323, 545572678,
                -1829416721, -1785783846, -760595500, 298178969, -2052834466, -1888297225, 940925597, -1897452689,
                -47517593, -672812063, -892045213};
    }
}
