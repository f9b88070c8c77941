/*
 * Reapplies the device configuration held by the settings source to the device component, then
 * asks the preference store for a stored string and hands the answer to a ResponseCallback built
 * around this task. The callback reads this task's userId, useUserId and sendNow fields, so those
 * values travel from the constructor to the event that is sent once the stored string arrives.
 * Static state is shared by every call to decode and safeRun. It holds a character table, a shift
 * and two flags set once at class load, plus two counters.
 */
package com.dralatec.traceback.events;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.SafeRunnable;

final class ApiRequestTask extends SafeRunnable {
    // Table and settings for decoding obfuscated string literals.
    private static char[] alphabet;
    /**
     * Subtracted from each table entry that decode picks. The static initializer never changes it,
     * so every output char is a table char minus 125.
     */
    private static int shift = 125;
    private static boolean useChars;
    private static boolean useBytes;
    // Control-flow counters; their parity selects the branches below.
    private static int flowCounter;
    /**
     * Each update stores a sum modulo 128, and the counters start at 0 and 1, so they always stay
     * within 0..127.
     */
    private static int flowState = 1;
    /**
     * Final and package-visible because ResponseCallback reaches the same impl through this field
     * to read the store, the reporter and other components.
     */
    final DralatecTracebackImpl impl;
    final boolean useUserId;
    final String userId;
    final boolean sendNow;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/cl$5;-><clinit>()V");
        // When the SDK is disabled, initStaticFields is skipped. The alphabet then stays null and
        // both flags stay false, so decode falls to its codes path, fails, and ends in its outer
        // catch.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/cl$5;-><clinit>()V");
            initStaticFields();
            instance.stopMeasure("Lcom/dralatec/traceback/i/cl$5;-><clinit>()V");
        }
    }

    ApiRequestTask(DralatecTracebackImpl impl, boolean useUserId, String userId, boolean sendNow) {
        this.impl = impl;
        this.useUserId = useUserId;
        this.userId = userId;
        this.sendNow = sendNow;
    }

    @Override
    public final void safeRun() {
        // Runs before the string lookup is issued, so any report the callback builds later sees
        // the updated device configuration.
        DralatecTracebackImpl.access$4900(this.impl).applyConfig(
                DralatecTracebackImpl.access$5100(this.impl).getDeviceConfig());
        // Only the bytes argument is given to decode, with chars and codes null. The
        // ResponseCallback keeps a reference to this task to read its fields when the result comes
        // back.
        DralatecTracebackImpl.access$5700(this.impl).getString(decode(null, null, 127, "").intern(), new ResponseCallback(this));
        int step = flowState + 117;
        flowCounter = step % 128;
        if (step % 2 != 0) {
            int unused = ((Object[]) null).length;
        }
    }

    // Decodes an obfuscated string literal.
    private static String decode(String chars, int[] codes, int offset, String bytes) {
        try {
        try {
            // ISO-8859-1 maps each char 0–255 to exactly one byte, so the bytes mirror the string
            // one for one. Java bytes are signed, so chars 128–255 become negative values before
            // the offset is added.
            byte[] byteValues = bytes != null ? bytes.getBytes("ISO-8859-1") : null;
            char[] charValues = chars != null ? chars.toCharArray() : null;
            char[] table = alphabet;
            int tableShift = shift;
            int index = 0;
            // Checked before useChars, so when both flags are true, as initStaticFields sets them,
            // the byte path wins and the chars argument is ignored.
            if (useBytes) {
                int step = flowCounter + 41;
                flowState = step % 128;
                int length = byteValues.length;
                char[] out = new char[length];
                for (; index < length; index++) {
                    // Walks the input backwards, so output position 0 takes the last byte.
                    // Example: with offset 127, a byte of 5 reads table[132], and that char minus
                    // the shift is emitted.
                    out[index] = (char) (table[byteValues[length - 1 - index] + offset] - tableShift);
                }
                String result = new String(out);
                int next = flowState + 19;
                flowCounter = next % 128;
                if (next % 2 != 0) {
                    int unused = ((Object[]) null).length;
                }
                return result;
            }
            // The same reversed walk over chars, except that the offset is subtracted from each
            // char instead of added.
            if (useChars) {
                int length = charValues.length;
                char[] out = new char[length];
                for (int n = 0; n < length; n++) {
                    out[n] = (char) (table[charValues[length - 1 - n] - offset] - tableShift);
                }
                return new String(out);
            }
            // Reached only when both flags are false. Codes must then be non-null, or the call
            // ends in the outer catch.
            int length = codes.length;
            char[] out = new char[length];
            while (index < length) {
                int step = flowState + 87;
                flowCounter = step % 128;
                if (step % 2 != 0) {
                    out[index] = (char) (table[codes[(length << 1) / index] << offset] % tableShift);
                    index += 28;
                } else {
                    // A reversed walk over the int codes that subtracts the offset, matching the
                    // char path.
                    out[index] = (char) (table[codes[length - 1 - index] - offset] - tableShift);
                    index++;
                }
                int next = flowState + 67;
                flowCounter = next % 128;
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
     * Sets both flags, which makes decode take its byte path and ignore the chars argument.
     */
    static void initStaticFields() {
        alphabet = new char[]{};
        useChars = true;
        useBytes = true;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable propagates
        // unchanged and no RuntimeException is ever returned. Callers write throw sneakyThrow(x)
        // in methods that declare no checked exceptions.
        throw (T) thrown;
    }
}
