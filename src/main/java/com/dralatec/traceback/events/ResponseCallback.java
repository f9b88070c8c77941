/*
 * Receives the stored install identifier looked up by ApiRequestTask and turns it into one
 * outgoing event. If the identifier is null or empty, it first writes a key and value into the
 * preference store. It then builds a package-info payload from the task's user settings, several
 * impl components and that emptiness flag, and hands it to the event reporter. If the task asked
 * for an immediate send, delivery is scheduled afterwards. Static tables and offsets, set once at
 * class load, feed decode, and two counters are shared across calls.
 */
package com.dralatec.traceback.events;

import android.text.TextUtils;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

final class ResponseCallback implements PreferenceStore.StringCallback {
    // Tables and offsets for decoding obfuscated string literals.
    private static int baseIndex;
    /**
     * Added to the requested length. Only a sum of exactly -1 makes decode read the real length
     * from a table at baseIndex + position.
     */
    private static int lengthOffset;
    /**
     * Added to the seed argument to form the first output char. No table entry is read for that
     * char.
     */
    private static int charOffset;
    /**
     * When non-null, entries come from this byte table; otherwise shortTable is read. So exactly
     * one of the two must be set before decode runs.
     */
    private static byte[] byteTable;
    private static short[] shortTable;
    // Control-flow counters; their parity selects the branches below.
    private static int flowCounter;
    private static int flowState = 1;
    /**
     * The task whose impl, useUserId, userId and sendNow fields drive every step of onResult.
     */
    private ApiRequestTask task;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/cl$5$1;-><clinit>()V");
        // If the SDK is disabled, both tables stay null and all offsets stay zero.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/cl$5$1;-><clinit>()V");
            initStaticFields();
            instance.stopMeasure("Lcom/dralatec/traceback/i/cl$5$1;-><clinit>()V");
        }
    }

    ResponseCallback(ApiRequestTask task) {
        this.task = task;
    }

    @Override
    public final void onResult(String installId) {
        int step = flowCounter + 43;
        flowState = step % 128;
        // Set in both branches and passed into the payload. The report therefore records whether
        // the identifier was missing before this call wrote anything.
        boolean empty;
        if (step % 2 != 0) {
            // TextUtils.isEmpty is true for both null and "", so either case triggers the store
            // write.
            empty = TextUtils.isEmpty(installId);
            if (empty) {
                // Both the key and the value are decoded. The write completes before the event is
                // built below.
                DralatecTracebackImpl.access$5700(task.impl).putString(
                        decode((byte) -86, (short) 109, 11, 2116564491, 346101756).intern(),
                        decode((byte) -41, (short) 99, 2, 2116564491, 346101769).intern());
            }
        } else {
            empty = TextUtils.isEmpty(installId);
            int unused = 35 / 0;
            if (empty) {
                DralatecTracebackImpl.access$5700(task.impl).putString(
                        decode((byte) -86, (short) 109, 11, 2116564491, 346101756).intern(),
                        decode((byte) -41, (short) 99, 2, 2116564491, 346101769).intern());
            }
        }

        // Fetched once for sendEvent. The sendNow branch below asks the impl for the same
        // component again.
        EventReporter2 reporter = DralatecTracebackImpl.access$5000(task.impl);
        String eventName = decode((byte) -71, (short) -109, 4, 2116564505, 346101773).intern();
        String reportedUserId;
        // There are three outcomes. If useUserId is false, null is reported. If it is true and a
        // userId was given, that userId is reported. If it is true and none was given, a decoded
        // fallback value is reported.
        if (task.useUserId) {
            if (task.userId != null) {
                reportedUserId = task.userId;
            } else {
                reportedUserId = decode((byte) 103, (short) 7, 1, 2116564499, 346101779).intern();
                int next = flowCounter + 67;
                flowState = next % 128;
            }
        } else {
            reportedUserId = null;
        }
        // A new PackageInfoReader is built for each event around the same impl value that is also
        // passed as the fifth argument.
        reporter.sendEvent(eventName,
                PackageInfoJson.buildInfo(
                        reportedUserId,
                        DralatecTracebackImpl.access$5500(task.impl),
                        DralatecTracebackImpl.access$4900(task.impl),
                        new PackageInfoReader(DralatecTracebackImpl.access$5300(task.impl)),
                        DralatecTracebackImpl.access$5300(task.impl),
                        empty,
                        DralatecTracebackImpl.access$3800(task.impl)
                )
        );

        // Runs after sendEvent, so scheduling happens only once the event has been handed to the
        // reporter.
        if (task.sendNow) {
            DralatecTracebackImpl.access$5000(task.impl).scheduleSend(true);
        }
    }

    // Decodes an obfuscated string literal.
    private static String decode(byte mask, short delta, int length, int seed, int position) {
        try {
        StringBuilder builder = new StringBuilder();
        // The char count to emit is the length argument plus lengthOffset. Any other sum than -1
        // is used directly.
        int count = length + lengthOffset;
        boolean lookup;
        if (count == -1) {
            int step = flowCounter + 71;
            flowState = step % 128;
            lookup = true;
        } else {
            lookup = false;
        }
        if (lookup) {
            byte[] bytes = byteTable;
            if (bytes != null) {
                // The stored length is narrowed to a byte or short after lengthOffset is added, so
                // it can wrap negative. A count of zero or less skips the loop and yields an empty
                // result.
                count = (byte) (bytes[baseIndex + position] + lengthOffset);
            } else {
                count = (short) (shortTable[baseIndex + position] + lengthOffset);
                int step = flowState + 73;
                flowCounter = step % 128;
            }
        }
        if (count > 0) {
            // Reading starts near the end of the run and steps down one index per char after the
            // first.
            int start = position + count - 2 + baseIndex;
            int adjust;
            if (lookup) {
                int step = flowState + 41;
                flowCounter = step % 128;
                adjust = 1;
            } else {
                adjust = 0;
            }
            int index = start + adjust;
            // The first char comes from seed plus charOffset alone. Char arithmetic wraps at 16
            // bits.
            char c = (char) (seed + charOffset);
            builder.append(c);
            for (int n = 1; n < count; n++) {
                int step = flowState + 1;
                flowCounter = step % 128;
                int nextIndex;
                short value;
                if (step % 2 != 0) {
                    byte[] bytes = byteTable;
                    int unused = 97 / 0;
                    if (bytes == null) {
                        nextIndex = index - 1;
                        value = (short) (shortTable[index] + delta);
                    } else {
                        nextIndex = index - 1;
                        value = (byte) (bytes[index] + delta);
                    }
                } else if (byteTable == null) {
                    nextIndex = index - 1;
                    value = (short) (shortTable[index] + delta);
                } else {
                    nextIndex = index - 1;
                    value = (byte) (byteTable[index] + delta);
                }
                // Each later char is the previous char plus the table value shifted by delta and
                // XORed with mask. Every char therefore depends on all the chars before it.
                c += value ^ mask;
                index = nextIndex;
                builder.append(c);
            }
        }
        String result = builder.toString();
        int step = flowState + 79;
        flowCounter = step % 128;
        if (step % 2 != 0) {
            int unused = ((Object[]) null).length;
        }
        return result;
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Gives byteTable a non-null array, so decode reads bytes rather than shorts.
     */
    static void initStaticFields() {
        byteTable = new byte[]{};
        charOffset = -2116564389;
        lengthOffset = 3;
        baseIndex = -346101756;
    }
}
