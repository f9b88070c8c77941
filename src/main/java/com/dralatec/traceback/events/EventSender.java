/*
 * Wraps one string in a JSON object under a decoded key and passes it to EventReporter2.sendEvent
 * under a decoded event name. If building the object fails, the error is logged and the method
 * returns early. Its decode follows the same mask, rotation, reverse and shift steps as the
 * tracker's, reading a static table that the static initializer fills only when the SDK check
 * passes. Two static counters are stepped modulo 128 and shared across all calls.
 */
package com.dralatec.traceback.events;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.LogUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventSender {
    /**
     * Stays null unless initDecodeTable runs during class loading.
     */
    private static char[] decodeTable;
    private static int flowCounter;
    private static int flowState = 1;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/an;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/an;-><clinit>()V");
            initDecodeTable();
            instance.stopMeasure("Lcom/dralatec/traceback/i/an;-><clinit>()V");
        }
    }

    /**
     * The exception declared here cannot come out of decode, whose catch takes every Exception.
     */
    public static void sendEvent(String str, EventReporter2 eventSink) throws UnsupportedEncodingException {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(decode(new int[]{}, "", true).intern(), str);
            eventSink.sendEvent(decode(new int[]{}, "", true).intern(), jSONObject);
        } catch (JSONException e) {
            // On a JSONException the event is never sent, and the early return skips the counter
            // update below.
            LogUtils.LogError(decode(new int[]{}, "", false).intern(), decode(new int[]{}, "", false).intern(), e);
            return;
        }
        // Reached only after sendEvent has returned normally.
        int next = flowCounter + 111;
        flowState = next % 128;
    }

    // Decodes a string from the character table using the given offset/length/shift/rotation spec and mask.
    private static String decode(int[] spec, String mask, boolean reverse) throws UnsupportedEncodingException {
        try {
        // A null mask leaves maskBytes null, so the mask step is skipped and the table chars are
        // used directly.
        byte[] maskBytes = null;
        if (mask != null) {
            int step = flowCounter + 81;
            flowState = step % 128;
            maskBytes = mask.getBytes("ISO-8859-1");
        }
        int offset = spec[0];
        int length = spec[1];
        int shift = spec[2];
        int rotation = spec[3];
        char[] chars = new char[length];
        // Copies length chars starting at offset; a slice that runs past the table throws and ends
        // in the outer catch.
        System.arraycopy(decodeTable, offset, chars, 0, length);
        char[] decoded;
        // Each output char is twice the table char, plus 1 when the mask byte is 1, minus the
        // previous output char.
        if (maskBytes != null) {
            decoded = new char[length];
            char previous = '\0';
            for (int i = 0; i < length; i++) {
                int step = flowCounter + 123;
                flowState = step % 128;
                if (maskBytes[i] == 1) {
                    decoded[i] = (char) ((chars[i] << 1) + 1 - previous);
                } else {
                    decoded[i] = (char) ((chars[i] << 1) - previous);
                }
                previous = decoded[i];
            }
        } else {
            decoded = chars;
        }
        // Always a left rotation: with length 4 and rotation 1, "abcd" becomes "bcda"; a rotation
        // larger than length makes split negative and throws.
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(decoded, 0, copy, 0, length);
            int split = length - rotation;
            System.arraycopy(copy, 0, decoded, split, rotation);
            System.arraycopy(copy, rotation, decoded, 0, split);
        }
        char[] result;
        // On the even-step branch, result[i] takes decoded[length - i - 1], so "abc" becomes
        // "cba".
        if (reverse) {
            int step = flowCounter + 63;
            flowState = step % 128;
            result = new char[length];
            int i = step % 2 == 0 ? 1 : 0;
            while (i < length) {
                step = flowState + 113;
                flowCounter = step % 128;
                if (step % 2 != 0) {
                    result[i] = decoded[length - i + 1];
                    i += 51;
                } else {
                    result[i] = decoded[length - i - 1];
                    i++;
                }
            }
        } else {
            result = decoded;
        }
        // Every char is lowered by spec[2] with no branching; for example, 'd' (100) with shift 3
        // becomes 'a' (97).
        if (shift > 0) {
            int step = flowState + 57;
            flowCounter = step % 128;
            for (int i = 0; i < length; i++) {
                result[i] -= spec[2];
            }
        }
        return new String(result);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static void initDecodeTable() {
        decodeTable = new char[]{};
    }
}
