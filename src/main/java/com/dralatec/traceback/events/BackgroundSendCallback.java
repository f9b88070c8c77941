/*
 * Forwards a payload to EventReporter2.sendEvent under an event name built by decodeText; the
 * reporter uses it for the app-list payload sent on return to the foreground after a pause and in
 * sendBackgroundEvent.
 */
package com.dralatec.traceback.events;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import org.json.JSONObject;

final class BackgroundSendCallback implements EventReporter2.Callback2
{
    private static long key = 6732563938310530075L;
    private EventReporter2 sink;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/cy$2;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/cy$2;-><clinit>()V");
            initStaticFields();
            instance.stopMeasure("Lcom/dralatec/traceback/i/cy$2;-><clinit>()V");
        }
    }

    BackgroundSendCallback(final EventReporter2 sink)
    {
        this.sink = sink;
    }

    @Override
    public final void accept(final JSONObject responseCode) {
        sink.sendEvent(decodeText("").intern(), responseCode);
    }

    // Decodes an obfuscated string; the first char is the key
    private static String decodeText(String s) {
        try {
        char[] chars = s != null ? s.toCharArray() : null;
        // The first char is a per-string key and is not copied, so the result is one char shorter
        // than the source; the char at position i is XORed with i * first and the static key.
        char first = chars[0];
        char[] result = new char[chars.length - 1];
        for (int i = 1; i < chars.length; i++) {
            result[i - 1] = (char) (int) (chars[i] ^ i * first ^ key);
        }
        return new String(result);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static void initStaticFields() {}
}
