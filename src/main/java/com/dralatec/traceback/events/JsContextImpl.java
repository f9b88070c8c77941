/*
 * Runs named JavaScript functions through a WebViewController, evaluating the script at source
 * before the first call. callFunction moves to the main thread; while ready is false it posts a
 * JsEvalTask whose callback parses the JSON result into scriptName and scriptValue, sets ready,
 * and then runs the requested function under the scriptName prefix. Once ready is true, calls go
 * straight to executeJs. Instance fields are shared between the caller and the main-thread
 * callbacks, and string keys and separators come from local decoding helpers that return an empty
 * string if decoding throws.
 */
package com.dralatec.traceback.events;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.JsContext;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JavaScript context used to execute JS code.
 */
public final class JsContextImpl implements JsContext {
    /**
     * Only stores the controller and script source; the script is not evaluated until the first
     * callFunction.
     */
    public JsContextImpl(WebViewController httpRequest, String url) {
        bridge = httpRequest;
        source = url;
    }

    @Override
    public final String toString() {
        // Joins scriptName and scriptValue between three decoded literals; before a successful
        // evaluation both fields are null, and Java string concatenation renders them as "null".
        String text = decodeText((char) 0, (0), "", "", "").intern() + scriptName +
                decodeText((char) 60894, (218577872), "", "", "").intern() + scriptValue +
                decodeText((char) 9525, (-1418764019), "", "", "").intern();
        int j = cycleCounter + 93;    int k = j % 128;  cycleIndex = k;
        if ((j % 2 != 0 ? 1 : 0) != 1) {
            return text;
        }
        ((JsContextImpl) null).superHashCode();
        return text;
    }

    /**
     * Does nothing when bridge is null; otherwise results and errors reach callback only through
     * the controller's executeJs or the evaluation callback.
     */
    @Override
    public final void callFunction(final JsCallback callback, final String name, final Object... args) {
        cycleCounter = (cycleIndex + 95) % 128;
        // Copies bridge into a final local so the anonymous runnable can capture it.
        final WebViewController controller = bridge;

        if (controller != null) {
            controller.runOnMainThread(new SafeRunnable() {
                @Override
                public void safeRun() {
                    rotIndex = (rotCounter + 65) % 128;
                    // ready is set only inside the evaluation callback, so every call that arrives
                    // before that callback fires posts its own evaluation.
                    if (!ready) {
                        final String src = source;
                        final JsCallback evalCallback = new JsCallback() {
                            private static int[] charTable;
                            private static int cursor = 0;
                            private static int cycle = 1;

                            static {
                                // Logs class initialisation and fills charTable through
                                // initStatics only when DexBridge reports the SDK enabled;
                                // otherwise charTable stays null.
                                Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/at$1$1;-><clinit>()V");
                                if (DexBridge.isSDKEnabled("com.dralatec")) {
                                    StartTimeStats instance = StartTimeStats.getInstance();
                                    instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/at$1$1;-><clinit>()V");
                                    initStatics();
                                    instance.stopMeasure("Lcom/dralatec/traceback/i/at$1$1;-><clinit>()V");
                                }
                            }

                            @Override
                            public void onResult(String jsonResult) {
                                JSONObject jo;
                                try {
                                    // Keys are read with optString, so a key missing from the
                                    // result yields an empty string rather than an exception.
                                    jo = new JSONObject(jsonResult);
                                    scriptName = jo.optString(decodeChars(new int[]{}, 1).intern());
                                    scriptValue = jo.optString(decodeChars(new int[]{}, 1).intern());
                                    // ready is set only after both fields are parsed, so later
                                    // calls use these values.
                                    ready = true;
                                } catch (JSONException e) {
                                    // A result that is not valid JSON goes to the caller with the
                                    // raw text appended, and ready stays false, so the next
                                    // callFunction evaluates the script again.
                                    callback.onError(decodeChars(new int[]{}, 29).intern() + jsonResult);
                                    return;
                                }
                                cycle = (cursor + 49) % 128;

                                // The requested function is addressed as scriptName, a decoded
                                // separator, then name, with args passed through unchanged.
                                controller.executeJs(callback, scriptName +
                                        decodeChars(new int[]{}, 1).intern() + name, args);
                            }

                            @Override
                            public void onError(String error) {
                                // An evaluation failure is forwarded with a decoded prefix; the
                                // function is not called and ready is unchanged.
                                callback.onError(decodeChars(new int[]{}, 22).intern() + error);
                                cycle = (cursor + 21) % 128;
                                if (cycle % 2 == 0) {
                                    int quotient = 91 / 0;
                                }
                            }

                            static void initStatics() {
                                charTable = new int[]{};
                            }

                            // Decodes an obfuscated string constant.
                            private static String decodeChars(int[] cipher, int len) {
                                // Reads cipher as pairs of ints, splits each pair into four 16-bit
                                // chars, passes them to TeaCipher.transformBlock with a copy of
                                // charTable and its flag false, and keeps the first len chars. If
                                // len is larger than the output, the String constructor throws and
                                // the catch returns an empty string.
                                try {
                                int idx = cipher.length;
                                cycle = (cursor + 3) % 128;
                                char[] buffer = new char[4];
                                char[] output = new char[idx << 1];
                                // transformBlock gets a clone, so any change it makes to the key
                                // array never reaches charTable.
                                int[] keys = charTable.clone();
                                boolean isEmpty = 0 == idx;
                                int offset = 0;

                                // Each pass consumes two ints and writes four chars at twice that
                                // offset, so output is twice as long as cipher. An odd cipher
                                // length reads past the end and falls into the catch.
                                while (!isEmpty) {
                                    buffer[0] = (char) (cipher[offset] >> 16);
                                    buffer[1] = (char) cipher[offset];
                                    buffer[2] = (char) (cipher[offset + 1] >> 16);
                                    buffer[3] = (char) cipher[offset + 1];
                                    TeaCipher.transformBlock(buffer, keys, false);
                                    output[offset << 1] = buffer[0];
                                    output[(offset << 1) + 1] = buffer[1];
                                    output[(offset << 1) + 2] = buffer[2];
                                    output[(offset << 1) + 3] = buffer[3];
                                    offset += 2;
                                    if (offset == idx) {
                                        isEmpty = true;
                                    }
                                }
                                String result = new String(output, 0, len);
                                cycle = (cursor + 37) % 128;

                                return result;
                                } catch (Exception absent) {
                                    // the hidden string's data is not in this build
                                    return "";
                                }
                            }

                        };
                        // Hands the script source and the parsing callback to a JsEvalTask run
                        // through runOnMainThread.
                        controller.runOnMainThread(new JsEvalTask(controller, src, evalCallback));
                        int l = rotIndex + 115;
                        rotCounter = l % 128;
                        if ((l % 2 != 0 ? 26 : 17) == 26)  {
                            int length = ((Object[]) null).length;
                        }
                    } else { controller.executeJs(callback, scriptName +
                                decodeBytes((short) 83, (byte) 0, -14, -1772310234, 1813064949).intern() + name, args);
                    }
                }

                private static byte[] byteTable;
                private static short[] shortTable;
                private static int rotCounter = 0;
                private static int rotIndex = 1;

                private static int keyC;
                private static int keyB;
                private static int keyA;

                static {
                    Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/at$1;-><clinit>()V");
                    if (DexBridge.isSDKEnabled("com.dralatec")) {
                        StartTimeStats instance = StartTimeStats.getInstance();
                        instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/at$1;-><clinit>()V");
                        initStatics();
                        instance.stopMeasure("Lcom/dralatec/traceback/i/at$1;-><clinit>()V");
                    }
                }

                // Sets byteTable and the three keys. shortTable is not assigned here, so
                // decodeBytes reads shortTable only when byteTable is null.
                static void initStatics()  {
                    byteTable = new byte[]{-12};
                    keyC = 1772310280;
                    keyB = 13;
                    keyA = -1813064949;
                }

                // Decodes an obfuscated string constant.
                private static String decodeBytes(short delta, byte mask, int leader, int base, int start) {
                    // The length i is leader plus keyB; only when that sum is -1 is it read from
                    // byteTable, or from shortTable if byteTable is null. The first char is base
                    // plus keyC, and each later char adds (table entry + delta) ^ mask to the
                    // previous char. A length of zero or less gives an empty string.
                    try {
                    StringBuilder sb = new StringBuilder();
                    int i = leader + keyB, h = base, block = start;
                    boolean extend = i == -1;

                    if (extend) {
                        rotCounter = (rotIndex + 75) % 128;
                        if (byteTable != null) {
                            rotIndex = (rotCounter + 79) % 128;
                            i = (byte) ((rotIndex % 2 == 0 ? 0 : 1) != 0 ? byteTable[block + keyA] + keyB
                                    : byteTable[block >>> keyA] - keyB);
                        } else { i = (short) (shortTable[block + keyA] + keyB);
                        }
                    }

                    if (i > 0) {
                        rotIndex = (rotCounter + 45) % 128;

                        // Start index for the backward walk through the table; when the length
                        // came from the table it may move up by one, depending on the counter's
                        // parity.
                        int offset = block + i - 2 + keyA;

                        if (extend) {
                            rotCounter = (rotIndex + 125) % 128;
                            offset += rotCounter % 2 == 0 ? 1 : 0;
                        }
                        char prev = (char) (h + keyC);
                        sb.append(prev);

                        for (int n = 1; n < i; n++) {
                            // Both branches post-decrement offset, so entries are read from high
                            // to low indices whichever table is used.
                            h = byteTable != null ? offset-- : offset--;
                            prev += byteTable != null ? (byte) (byteTable[h] + delta) ^ mask : (short) (shortTable[h] + delta) ^ mask;
                            sb.append(prev);
                        }
                    }
                    return sb.toString();
                    } catch (Exception absent) {
                        // the hidden string's data is not in this build
                        return "";
                    }
                }

            });
        }

        cycleCounter = (cycleIndex + 5) % 128;
    }

    // Decodes an obfuscated string constant.
    private static String decodeText(char salt, int depth, String seed, String cipher, String prefix) {
        // Each char of prefix is XORed with a key-stream char that KeyStream.advance derives from
        // copies of seed and cipher, and with three static scramble values. A null prefix leaves
        // text null, so text.length throws and the catch returns an empty string.
        try {
        int i = cycleCounter + 45;   cycleIndex = i % 128;
        if (i % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        char[] text = null;
        if (prefix != null) {
            text = prefix.toCharArray();
            cycleIndex = (cycleCounter + 121) % 128;
        }
        char[] head = seed.toCharArray();
        char[] tail = cipher.toCharArray();
        head = head.clone();
        tail = tail.clone();
        // seed needs at least one char and cipher at least three, or this indexing throws into the
        // catch.
        head[0] = (char) (head[0] ^ salt);
        tail[2] += (char) depth;
        char[] result = new char[text.length];
        for (int j = 0; j < result.length; j++) {
            KeyStream.advance(head, tail, j);
            // head[(j + 3) % 4] reaches index 3, so any non-empty prefix needs a head of at least
            // four chars.
            result[j] = (char) (text[j] ^ head[(j + 3) % 4] ^ scrambleLong ^ scrambleSeed ^ scrambleMask);
            cycleCounter = (cycleIndex + 91) % 128;
        }
        return new String(result);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    private static char scrambleMask = (char) 62706;
    private static int scrambleSeed;   private static long scrambleLong;
    /**
     * Set true only by a successful parse in the evaluation callback and never reset here.
     */
    boolean ready;
    String source;
    static int cycleCounter = 1;

    static void initStatics()  {
    }

    private int superHashCode() {
        return super.hashCode();
    }

    static int cycleIndex = 0;
    String scriptValue; String scriptName;

    /**
     * When null, callFunction does nothing.
     */
    private WebViewController bridge;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/at;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/at;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/i/at;-><clinit>()V");
        }
    }

}
