package com.dralatec.traceback.events;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.UUID;

public class SessionToken {
    private String token = (new StringBuilder(
            decode(new int[]{(int) '\u0000', 1, 188, (int) '\u0000'}, "\u0001", false).intern())).
            append(UUID.randomUUID().toString().replace(
                    decode(new int[]{1, 1, (int) '\u0000', 1}, "\u0001", false).intern(), "")).
            toString();

    public SessionToken() {
    }

    // seed/stateCounter and the branches on their parity are obfuscator noise
    public final String getToken() {
        int counter = seed + 95;
        stateCounter = counter % 128;
        String result;
        if (counter % 2 != 0) {
            result = token;
            int unused = 5 / 0;
        } else {
            result = token;
        }
        return result;
    }

    public final SessionToken setToken(String token) {
        int counter = stateCounter + 23;
        seed = counter % 128;
        this.token = token;
        int next = stateCounter + 91;
        seed = next % 128;
        return this;
    }

    static {
        seed = 1;
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/p;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.
                    startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/p;-><clinit>()V");
            initTable();
            startTimeStats.
                    stopMeasure("Lcom/dralatec/traceback/i/p;-><clinit>()V");
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Decodes an entry of the character table; params are offset, length, shift and rotation.
    private static String decode(int[] params, String flags, boolean reverse) {
        try {
        try {
            byte[] flagBytes = null;
            if (flags != null) {
                int i = seed + 35;
                stateCounter = i % 128;
                if (i % 2 == 0) {
                    flagBytes = flags.getBytes("ISO-8859-1");
                } else {
                    flagBytes = flags.getBytes("ISO-8859-1");
                    int unused = ((Object[]) null).length;
                }
            }
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] source = table;
            char[] chars = new char[length];
            System.arraycopy(source, offset, chars, 0, length);
            if (flagBytes != null) {
                char[] decoded = new char[length];
                char previous = '\000';
                for (int index = 0; index < length; index++) {
                    int counter = seed + 105;
                    stateCounter = counter % 128;
                    if (flagBytes[index] == 1) {
                        decoded[index] = (char) (1 + (chars[index] << 1) - previous);
                    } else {
                        decoded[index] = (char) ((chars[index] << 1) - previous);
                    }
                    previous = decoded[index];
                }
                chars = decoded;
            }
            if (rotation > 0) {
              int counter = seed + 55;
              stateCounter = counter % 128;
              if (counter % 2 != 0) {
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                System.arraycopy(copy, 1, chars, length >> rotation, rotation);
                System.arraycopy(copy, rotation, chars, 0, length - rotation);
              } else {
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                int tail = length - rotation;
                System.arraycopy(copy, 0, chars, tail, rotation);
                System.arraycopy(copy, rotation, chars, 0, tail);
              }
            }
            if (reverse) {
                int counter = stateCounter + 21;
                seed = counter % 128;
                char[] reversed;
                int index;
                if (counter % 2 == 0) {
                    reversed = new char[length];
                    index = 1;
                } else {
                    reversed = new char[length];
                    index = 0;
                }
                for (; index < length; index++) {
                    reversed[index] = chars[length - index - 1];
                }
                int next = stateCounter + 37;
                seed = next % 128;
                chars = reversed;
            }
            if (shift > 0) {
               for (int index = 0; index < length; index++) {
                  chars[index] -= params[2];
               }
            }
            String result = new String(chars);
            int counter = seed + 83;
            stateCounter = counter % 128;
            if (counter % 2 != 0) {
                int unused = ((Object[]) null).length;
                return result;
            }
            return result;
        } catch (Throwable th) {
            throw rethrow(th);
        }
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static void initTable() {
        table = new char[]{'\u0097', '\u0016'};
    }

    private static int seed;
    private static char[] table;
    private static int stateCounter;
}
