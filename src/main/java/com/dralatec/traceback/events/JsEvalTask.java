/*
 * Runs one script in the controller's WebView for a caller. safeRun stores the caller's JsCallback
 * in the controller's callbacks map under a fresh random UUID, then loads the script as wrapped by
 * buildJsCall, so the page can report back later under that id. When no WebView exists, the
 * callback gets onError at once with the controller's stored error message behind a decoded
 * prefix. decryptString builds that prefix from the class's static table and flags, which
 * initStaticFields must have set first.
 */
package com.dralatec.traceback.events;

import android.text.TextUtils;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.SoomlaNetworkBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.SafeRunnable;

import java.util.UUID;

final class JsEvalTask extends SafeRunnable {

    /**
     * These are the lookup table, shift and mode flags read by decryptString. initStaticFields
     * sets them only when the static block's SDK-enabled check passes; otherwise they keep these
     * defaults and both flags stay false.
     */
    private static char[] keyChars;
    private static int shift = 50;
    private static boolean reversed;
    private static boolean mirrored;
    private static int seqIndex;
    private static int seqCounter = 1;

    private WebViewController owner;
    private String script;
    private JsCallback callback;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/as$5;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/as$5;-><clinit>()V");
            initStaticFields();
            instance.stopMeasure("Lcom/dralatec/traceback/i/as$5;-><clinit>()V");
        }
    }

    JsEvalTask(WebViewController controller, String script, JsCallback callback) {
        super();
        this.owner = controller;
        this.script = script;
        this.callback = callback;
    }

    @Override
    public void safeRun() {
        // Both parity branches return early on a null or empty script, so nothing is registered
        // and the callback is never invoked for it.
        int next = seqCounter + 53;
        seqIndex = next % 128;

        if (next % 2 == 0) {
            if (TextUtils.isEmpty(script)) {
                int step = seqCounter + 75;
                seqIndex = step % 128;
                return;
            }
        } else {
            boolean emptyScript = TextUtils.isEmpty(script);
            ((JsEvalTask) null).hashCode();
            if (emptyScript) {
                int step = seqCounter + 75;
                seqIndex = step % 128;
                return;
            }
        }

        // The callback must be in the map before the script loads, because the result arrives
        // later through JsBridge and is matched by this id. A random UUID keeps calls made at the
        // same time apart.
        final String uuid = UUID.randomUUID().toString();
        owner.callbacks.put(uuid, callback);

        if (owner.webView != null) {
            SoomlaNetworkBridge.webviewLoadUrl(owner.webView, decryptString(127, null, null, "").intern() + WebViewController.buildJsCall(uuid, script));
            return;
        }
        // With no WebView, the entry put above stays in callbacks, because only a JsResultTask for
        // this id removes it.
        callback.onError(decryptString(127, null, null, "").intern() + owner.errorMessage);
        int step = seqCounter + 75;
        seqIndex = step % 128;
    }

    // Decodes a string through the lookup table, reading the encoded input backwards.
    private static String decryptString(int offset, int[] indices, String text, String encoded) {
        // The inner catch rethrows any Throwable through sneakyThrow, and the outer catch turns
        // every Exception into an empty string, so only Errors reach the caller.
        try {
        try {
            byte[] bytes = null;
            if (encoded != null) {
                int step = seqIndex + 81;
                seqCounter = step % 128;
                bytes = encoded.getBytes("ISO-8859-1");
            }
            char[] textChars = null;
            if (text != null) {
                int step = seqCounter + 31;
                seqIndex = step % 128;
                textChars = text.toCharArray();
            }
            // On the mirrored path, each output char is the table entry at byte value plus offset,
            // minus shift, reading the bytes from last to first. With offset 127, a byte of 65
            // reads table[192]; since Java bytes are signed, the indices span -1 to 254.
            char[] table = keyChars;
            int shift = JsEvalTask.shift;
            int index = 0;
            if (mirrored) {
                int step = seqCounter + 55;
                seqIndex = step % 128;
                int length;
                char[] out;
                if (step % 2 != 0) {
                    length = bytes.length;
                    out = new char[length];
                    index = 1;
                } else {
                    length = bytes.length;
                    out = new char[length];
                }
                for (; index < length; index++) {
                    out[index] = (char) (table[bytes[length - 1 - index] + offset] - shift);
                }
                return new String(out);
            }
            // Without reversed, the indices array is read instead and offset is subtracted rather
            // than added. With reversed, the text chars are read the same way.
            if (!reversed) {
                int length = indices.length;
                char[] out = new char[length];
                for (int i = 0; i < length; i++) {
                    int step = seqCounter + 11;
                    seqIndex = step % 128;
                    out[i] = (char) (table[indices[length - 1 - i] - offset] - shift);
                }
                String r = new String(out);
                int step = seqIndex + 29;
                seqCounter = step % 128;
                return r;
            }
            int length = textChars.length;
            char[] out = new char[length];
            for (; index < length; index++) {
                out[index] = (char) (table[textChars[length - 1 - index] - offset] - shift);
            }
            return new String(out);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Setting both flags makes the mirrored path the one decryptString takes after this call.
     */
    static void initStaticFields() {
        keyChars = new char[]{};
        reversed = true;
        mirrored = true;
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast is unchecked and the throwable leaves as itself. The
        // RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
