/*
 * Sends one analytics event, built from a name, a duration and a category, through an
 * EventReporter2. emitEvent puts the three values under decoded keys in a JSONObject and passes it
 * to reporter.sendEvent under a decoded event name; a JSONException is logged through LogUtils
 * instead of thrown. Keys and messages come from scrambleText, which shares the static cursor and
 * cycle counters with emitEvent.
 */
package com.dralatec.traceback.events;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonEvents {

    /**
     * JSONObject.put throws for a NaN or infinite duration; that case is logged and the event is
     * dropped.
     */
    public static void emitEvent(String eventName, double duration,
                                 String category, EventReporter2 reporter) {
        JSONObject payload = new JSONObject();
        try {
            payload.put(scrambleText(4, 2, 134, true, "").intern(), eventName);
            payload.put(scrambleText(5, 4, 133, true, "").intern(), duration);
            payload.put(scrambleText(4, 3, 138, true, "").intern(), category);
            reporter.sendEvent(scrambleText(13, 4, 132, false, "")
                    .intern(), payload);
        } catch (JSONException e) {
            // Logs with a decoded tag and message and returns without sending anything.
            LogUtils.LogError(scrambleText(22, 3, 115, false,
                    "")
                    .intern(), scrambleText(23, 13, 119, true,
                    "").intern(), e);
            return;
        }
        cursor = (cycle + 81) % 128;
        if (cursor % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    // Decodes an obfuscated string constant.
    private static String scrambleText(int len, int shift, int key,
                                           boolean flip, String input) {
        // When cursor is even, each output char is key plus the input char minus keyOffset. The
        // result is then rotated left by shift and can be reversed. Example: with len 4 and shift
        // 2, abcd becomes cdab, and flip turns it into badc. Input shorter than len throws, and
        // the catch returns an empty string.
        try {
        cycle = (cursor + 29) % 128;
        if (cycle % 2 == 0) {
            int length = ((Object[]) null).length;
        }

        char[] text = null;
        if (input != null) {
            text = input.toCharArray();
            cycle = (cursor + 105) % 128;
        }
        char[] result = new char[len];
        for (int i = 0; i < len; ) {
            cursor = (cycle + 75) % 128;
            if (cursor % 2 == 0) {
                result[i] = (char) (key + text[i]);
                result[i] -= keyOffset;
                i++;
            } else {
                result[i] = (char) (key / text[i]);
                result[i] *= keyOffset;
                i += 80;
            }
        }
            if (shift > 0) {
                cursor = (cycle + 83) % 128;
                char[] buf = new char[len];
                System.arraycopy(result, 0, buf, 0, len);
                // These two copies perform the left rotation: the first shift chars go to the end,
                // and the rest move to the front.
                System.arraycopy(buf, 0, result, len - shift, shift);
                System.arraycopy(buf, shift, result, 0, len - shift);
            }
        char[] finalResult = flip ? new char[len] : result;
        if (flip) {
            cursor = (cycle + 75) % 128;
            for (int m = 0; m < len; m++) {
                cycle = (cursor + 83) % 128;
                finalResult[m] = result[len - m  - 1];
            }
            cursor = (cycle + 69) % 128;
        }
        return new String(finalResult);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * keyOffset is subtracted from every char in scrambleText's even-cursor branch.
     */
    private static int keyOffset = 27;   private static int cursor = 0;
    private static int cycle = 1;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/au;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/au;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/i/au;-><clinit>()V");
        }
    }

    static void initStatics()  {
    }
}
