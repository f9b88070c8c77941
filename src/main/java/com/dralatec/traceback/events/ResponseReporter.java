/*
 * Reports a request whose supplier produced no response. safeRun calls the listener's
 * onEventWithMessage with the response and a decoded message followed by the response source's id,
 * or -1 when there is no response. RequestTask posts this runnable only after get returned null,
 * so on that path the id is always -1. decryptString builds the message from source chars by
 * shifting, rotating and optionally reversing them.
 */
package com.dralatec.traceback.events;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.SafeRunnable;

final class ResponseReporter extends SafeRunnable {
    /**
     * Subtracted from every decoded char; nothing in this class assigns it, so it stays 181.
     */
    private static int counterA = 181;
    private static int counterC = 1;
    private static int counterB;

    private RequestTask parent;
    private TimedEvent response;
    private ErrorListener listener;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/bb$3$2;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/bb$3$2;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/i/bb$3$2;-><clinit>()V");
        }
    }

    ResponseReporter(RequestTask asyncTask, TimedEvent response, ErrorListener listener) {
        this.parent = asyncTask;
        this.response = response;
        this.listener = listener;
    }

    @Override
    public final void safeRun() {
        int i;
        int i2 = counterC + 17;
        counterB = i2 % 128;
        if (i2 % 2 != 0) {
            TimedEvent r1 = this.response;
            ((ResponseReporter) null).baseHashCode();
            if (r1 != null) {
                i = this.response.getSource().getId();
            } else {
                i = -1;
            }
        } else {
            // A null response yields -1 instead of reading getSource().
            if (this.response != null) {
                i = this.response.getSource().getId();
            } else {
                i = -1;
            }
        }
        // With dstPos 271 and counterA 181, each source char is raised by 90 before the left
        // rotation by 43.
        this.listener.onEventWithMessage(this.response, decryptString(69, 43, 271, false, "").intern() + i);

        int i3 = counterC + 93;
        counterB = i3 % 128;
        int i4 = i3 % 2;
    }

    // Shifts, rotates and optionally reverses the characters
    private static String decryptString(int length, int srcPos, int dstPos, boolean reverse, String source) {
        try {
        int i = 0;
        char[] charArray = source != null ? source.toCharArray() : null;
        char[] console = new char[length];
        for (int i1 = 0; i1 < length; i1++) {
            console[i1] = (char) (charArray[i1] + dstPos);
            console[i1] -= counterA;
        }
        // Rotates left by srcPos through a copy, which needs srcPos no larger than length: for
        // length 5 and srcPos 2, i2 is 3, so "abcde" becomes "cdeab".
        if (srcPos > 0) {
            char[] destination = new char[length];
            System.arraycopy(console, 0, destination, 0, length);
            int i2 = length - srcPos;
            System.arraycopy(destination, 0, console, i2, srcPos);
            System.arraycopy(destination, srcPos, console, 0, i2);
        }
        char[] output;
        // When reverse is set, the rotated chars are copied back to front into a new array.
        if (!reverse) {
            output = console;
        } else {
            int i3 = counterB + 79;
            counterC = i3 % 128;
            int i5 = i3 % 2;
            output = new char[length];
            int i6 = counterB + 37;
            counterC = i6 % 128;
            int i7 = i6 % 2;
            for (; i < length; i++) {
                int i9 = counterB + 67;
                counterC = i9 % 128;
                int i10 = i9 % 2;
                output[i] = console[length - i - 1];
            }
        }
        return new String(output);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static void initStatics() {
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
