package com.dralatec.traceback.events;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.UUID;

public final class LocationSource extends ReportHolder {
    private static int charShift = 121;
    private static int flowState;
    private static int flowSeed = 1;
    private final String uniqueId = new StringBuilder().append(decodeString(1, 1, 236, true, "\0").intern())
            .append(UUID.randomUUID().toString().replace(decodeString(1, 1, 166, true, "\0").intern(), "")).toString();

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/d;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/d;-><clinit>()V");
            safeDkClinit();
            instance.stopMeasure("Lcom/dralatec/traceback/i/d;-><clinit>()V");
        }
    }

    public LocationSource(RemoteConfig remoteConfig) {
        setListener(remoteConfig);
    }

    public final SessionToken createPayload() {
        SessionToken payload = new SessionToken().setToken(getJson().optString(decodeString(3, 3, 228, false, "\uffff\ufffe\u0003").intern(), this.uniqueId));
        flowState = (flowSeed + 71) % 128;
        return payload;
    }

    // Decodes an obfuscated string constant: shift each char, rotate, then optionally reverse.
    private static String decodeString(int length, int rotation, int addend, boolean reverse, String encoded) {
        try {
        char[] source = encoded != null ? encoded.toCharArray() : null;
        char[] shifted = new char[length];
        for (int pos = 0; pos < length; pos++) {
            flowSeed = (flowState + 97) % 128;
            shifted[pos] = (char) (source[pos] + addend);
            shifted[pos] -= charShift;
        }
        if (rotation > 0) {
            flowSeed = (flowState + 17) % 128;
            char[] copy = new char[length];
            System.arraycopy(shifted, 0, copy, 0, length);
            int split = length - rotation;
            System.arraycopy(copy, 0, shifted, split, rotation);
            System.arraycopy(copy, rotation, shifted, 0, split);
        }
        char[] result;
        if (!reverse) {
            result = shifted;
        } else {
            result = new char[length];
            int pos = 0;
            while (pos < length) {
                int next = flowSeed + 117;
                flowState = next % 128;
                if (next % 2 == 0) {
                    result[pos] = shifted[length - pos - 1];
                    pos++;
                    continue;
                }
                result[pos] = shifted[length + pos + 1];
                pos += 24;
            }
        }
        String decoded = new String(result);
        flowSeed = (flowState + 103) % 128;
        return decoded;
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static void safeDkClinit() {}

}
