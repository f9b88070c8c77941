package com.dralatec.traceback.events;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.LogUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * Runs a subclass task so that any Throwable from safeRun reaches onThrowableCaught instead of
 * escaping run, and errors inside that handler are swallowed. The default handler logs the class
 * name and the exception through TraceLogger and LogUtils, with messages from decode. Two static
 * counters, savedState and state, are stepped modulo 128 on several paths and shared by all
 * instances. Class loading also runs safedkStaticInit, under SafeDK timing, when the SDK is
 * enabled.
 */
public abstract class TracebackRunnable implements Runnable {
    static {
        // These four chars are the key that decode passes to BlockCipher.decipherBlock for every
        // pair.
        keyA = '\u8c1c';
        keyB = '\u901a';
        keyC = '\u6cb7';
        keyD = '\ud4be';
    }

    private static char keyA;
    private static char keyB;
    private static char keyC;
    private static char keyD;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/az;-><clinit>()V");
        // safedkStaticInit and its start/stop timing run only when the SDK reports this package
        // enabled.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/az;-><clinit>()V");
            safedkStaticInit();
            instance.stopMeasure("Lcom/dralatec/traceback/i/az;-><clinit>()V");
        }
    }

    @Override
    public final void run() {
        // Taking the sum modulo 128 keeps each counter in 0..127.
        int step = savedState + 51;
        state = step % 128;
        try {
            this.safeRun();
        } catch (Throwable e) {
            try {
                this.onThrowableCaught(e);
            } catch (Throwable ignored) {
                // failures of the handler itself are ignored
            }
            // Returning here skips the counter update that follows a normal completion.
            return;
        }
        step = state + 121;
        savedState = step % 128;
    }

    /**
     * Both the declared checked exceptions and any other Throwable are caught by run.
     */
    public abstract void safeRun() throws UnsupportedEncodingException, IllegalAccessException, JSONException;

    /**
     * Subclasses may override this, and an exception they throw here is ignored by run.
     */
    public void onThrowableCaught(Throwable e) {
        TraceLogger.logErrorWithMessage(decode("").intern(), decode("").intern() +
                this.getClass().getName(), decode("").intern() + this
                .getClass().getName() + decode("").intern(), e);
        LogUtils.LogError(decode("").intern(), decode("").intern() + this.getClass().getName());
        LogUtils.LogError(decode("").intern(), decode("").intern(), e);
        int step = savedState + 7;
        state = step % 128;
    }

    private static int savedState;
    /**
     * state starts at 1 and savedState at 0.
     */
    private static int state = 1;

    // Decodes an enciphered string; the first decoded char holds the length of the result.
    private static String decode(String s) {
        try {
        char[] chars = s != null ? s.toCharArray() : null;
        // A null input throws when chars.length is read, and the catch below then returns an empty
        // result.
        char[] chars2 = new char[chars.length], tmp2 = new char[2];
        int step = state + 43;
        savedState = step % 128;
        // Input is handled two chars at a time, so an odd length fails on chars[i + 1] and ends in
        // the catch.
        for (int i = 0; i < chars.length; i += 2) {
            step = state + 55;
            savedState = step % 128;
            tmp2[0] = chars[i];
            tmp2[1] = chars[i + 1];
            BlockCipher.decipherBlock(tmp2, keyA, keyB, keyC, keyD);
            chars2[i] = tmp2[0];
            chars2[i + 1] = tmp2[1];
        }
        // Char 0 of the decoded data is the length; a length past the buffer's end also ends in
        // the catch.
        return new String(chars2, 1, chars2[0]);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    // Called from the static initializer when the SDK is enabled.
    static void safedkStaticInit() {
    }

}
