/*
 * Delivers a script result to a JsCallback and is built in one of two ways. Given a
 * JsCallbackForwarder and a message, safeRun just passes the message to the forwarder's callback.
 * Given a JsBridge, a callback id and a result, it takes the pending callback for that id out of
 * the controller's map and calls onResult, or onError when the result starts with a decoded error
 * prefix. decryptString rebuilds that prefix from keyChars, which initStaticFields sets only if
 * the static block's SDK-enabled check passes.
 */
package com.dralatec.traceback.events;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.SafeRunnable;

import java.io.UnsupportedEncodingException;

final class JsResultTask extends SafeRunnable {

    private static char[] keyChars;
    private static int seqIndex;
    private static int seqNext = 1;

    /**
     * The first constructor sets the bridge fields and the second sets the forwarder fields;
     * safeRun tells the two cases apart by whether forwarder is null.
     */
    private JsBridge bridge;
    private String callbackId;
    private String result;
    private JsCallbackForwarder forwarder;
    private String message;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/as$4$1;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/as$4$1;-><clinit>()V");
            initStaticFields();
            instance.stopMeasure("Lcom/dralatec/traceback/i/as$4$1;-><clinit>()V");
        }
    }

    JsResultTask(JsBridge bridge, String callbackId, String result) {
        super();
        this.bridge = bridge;
        this.callbackId = callbackId;
        this.result = result;
    }

    JsResultTask(JsCallbackForwarder forwarder, String message) {
        this.forwarder = forwarder;
        this.message = message;
    }

    @Override
    public void safeRun() throws UnsupportedEncodingException {
        if (this.forwarder != null) {
            this.forwarder.callback.onResult(this.message);
            return;
        }
        int next = seqNext + 79;
        seqIndex = next % 128;
        // Using remove rather than get answers each id at most once: a second result for the same
        // id, or a result for an unknown id, finds null and is dropped.
        final JsCallback callback = bridge.controller.callbacks.remove(callbackId);
        if (callback != null) {
            // A null result skips the prefix test and reaches onResult as null.
            if (result != null) {
                int step = seqNext + 91;
                seqIndex = step % 128;
                // a result carrying the error prefix is reported as an error without that prefix
                if (result.startsWith(decryptString(new int[]{}, "", false).intern())) {
                    int branch = seqIndex + 3;
                    seqNext = branch % 128;
                    String s;
                    String prefix;
                    if (branch % 2 == 0) {
                        s = result;
                        prefix = decryptString(new int[]{}, "", true);
                    } else {
                        s = result;
                        prefix = decryptString(new int[]{}, "", false);
                    }
                    // The error text is the result with its first prefix-length chars cut off, so
                    // a result equal to the prefix gives an empty error.
                    callback.onError(s.substring(prefix.intern().length()));
                    return;
                }
            }
            callback.onResult(result);
        }
    }

    // Decodes a slice of the string table: array holds offset, length, subtrahend and rotation.
    private static String decryptString(final int[] array, final String str, boolean sep) throws UnsupportedEncodingException {
        // Any Exception, such as a slice past the end of keyChars or an array shorter than four
        // entries, ends in an empty string.
        try {
        int next = seqIndex + 1;
        seqNext = next % 128;
        byte[] bytes = null;
        if (str != null) {
            int step = seqIndex + 111;
            seqNext = step % 128;
            bytes = str.getBytes("ISO-8859-1");
        }
        final int offset = array[0];
        final int length = array[1];
        final int shift = array[2];
        final int pos = array[3];
        char[] chars = new char[length];
        System.arraycopy(keyChars, offset, chars, 0, length);
        char[] mixed;
        // When str is given, each char is doubled, plus one where the matching byte is 1, minus
        // the previous output char. For example, chars 3 and 5 with bytes 1 and 0 give 7, then 10
        // - 7 = 3. The bytes must be at least as long as the slice.
        if (bytes != null) {
            int step = seqIndex + 125;
            seqNext = step % 128;
            mixed = new char[length];
            char s = 0;
            int i = 0;
            while (i < length) {
                int loop = seqIndex + 33;
                seqNext = loop % 128;
                if (bytes[i] == 1) {
                    mixed[i] = (char) ((chars[i] << 1) + 1 - s);
                } else {
                    mixed[i] = (char) ((chars[i] << 1) - s);
                }
                s = mixed[i];
                ++i;
                int after = seqIndex + 121;
                seqNext = after % 128;
            }
        } else {
            mixed = chars;
        }
        // This rotates left by pos, moving the first pos chars to the end; length 5 with pos 2
        // turns abcde into cdeab.
        if (pos > 0) {
            final char[] copy = new char[length];
            System.arraycopy(mixed, 0, copy, 0, length);
            int split = length - pos;
            System.arraycopy(copy, 0, mixed, split, pos);
            System.arraycopy(copy, pos, mixed, 0, split);
        }
        char[] reversed;
        // sep reverses the order after rotation; without it, the same array is used in place.
        if (sep) {
            reversed = new char[length];
            for (int i = 0; i < length; ++i) {
                reversed[i] = mixed[length - i - 1];
                int step = seqIndex + 21;
                seqNext = step % 128;
            }
        } else {
            reversed = mixed;
        }
        // The subtraction works on chars, so any value below the shift wraps within 16 bits.
        if (shift > 0) {
            int step = seqNext + 63;
            seqIndex = step % 128;
            for (int i = 0; i < length; ++i) {
                reversed[i] -= array[2];
            }
        }
        return new String(reversed);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static void initStaticFields() {
        keyChars = new char[]{};
    }
}
