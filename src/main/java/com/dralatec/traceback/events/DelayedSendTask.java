/*
 * Runs on the reporter's handler thread and asks EventReporter2 to try sending stored events; if
 * trySend throws, it logs the error and clears the reporter's running flag.
 */
package com.dralatec.traceback.events;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

final class DelayedSendTask extends SafeRunnable
{
    private static char keyA = '\uac34';
    private static char keyB = '\u2075';
    private static char keyC = '\uca75';
    private static char keyD = '\u6c5c';
    private DelayedSendCallback owner;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/cy$3$1;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/cy$3$1;-><clinit>()V");
            initStaticFields();
            instance.stopMeasure("Lcom/dralatec/traceback/i/cy$3$1;-><clinit>()V");
        }
    }

    DelayedSendTask(final DelayedSendCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void safeRun() {
        try {
            owner.sink.trySend();
        } catch (Throwable e) {
            LogUtils.LogError(readText("").intern(), readText("").intern(), e);
            // Without this reset, every later trySend would skip loading, because a batch starts
            // only while running is false.
            owner.sink.setRunning(false);
        }
    }

    // Decodes an obfuscated string two chars at a time; the first decoded char is the length
    private static String readText(String source) {
        try {
        char[] chars = source != null ? source.toCharArray() : null;
        char[] decoded = new char[chars.length];
        char[] pair = new char[2];
        int index = 0;
        while(true) {
            if(index < chars.length) {
                pair[0] = chars[index];
                pair[1] = chars[index+1];
                // The source is processed two chars at a time through BlockCipher with the four
                // static keys, so its length must be even, or chars[index+1] throws.
                BlockCipher.decipherBlock(pair, keyA, keyB, keyC, keyD);
                decoded[index] = pair[0];
                decoded[index+1] = pair[1];
                index += 2;
            } else {
                // The first deciphered char holds the output length and the text starts at
                // position 1, so that length must not exceed the deciphered char count minus one.
                char length = decoded[0];
                return new String(decoded, 1, length);
            }
        }
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static void initStaticFields() {}
}
