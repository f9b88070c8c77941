/*
 * Reads one string from SharedPreferences and caches it in a static field, but only if a class
 * lookup by name has succeeded. The lookup result is stored as one of two decoded marker strings
 * in classState. Once classState is set, the lookup is not repeated. When the preference is
 * absent, storedValue stays null, so every later call reads the preferences again.
 */
package com.dralatec.traceback.events;

import android.content.Context;
import android.content.SharedPreferences;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public final class PreferenceStore2 {

    private static String storedValue;
    private static String classState;
    private static long keyLong;
    private static int keyInt;
    private static char keyChar;

    static {
        Logger.d("");
        if (DexBridge.isSDKEnabled("")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("", "");
            safedkStaticInit();
            instance.stopMeasure("");
        }
    }

    static void safedkStaticInit() {
        initKeys();
        // Clears both caches, so the first getStoredValue call performs the class lookup.
        storedValue = null;
        classState = null;
    }

    public static String getStoredValue(Context context) {
        if (storedValue == null) {
            if (classState == null) {
                try {
                    // Any Throwable from the lookup, not only ClassNotFoundException, selects the
                    // failure marker.
                    Class.forName(decode('\0', 1312209575, "", "", "").intern());
                    classState = decode('\u196f', 0, "", "", "").intern();
                } catch (Throwable problem) {
                    classState = decode('\u6c86', -1053413933, "", "", "").intern();
                }
            }

            // Preferences are only read when the class lookup succeeded
            if (classState.equals(decode('\u196f', 0, "", "", "").intern())) {
                // Mode 0 is Context.MODE_PRIVATE.
                SharedPreferences p = context.getSharedPreferences(decode('\0', 0, "", "", "").intern(), 0);
                storedValue = p.getString(decode('\u298a', 0, "", "", "").intern(), null);
            }
        }
        return storedValue;
    }

    /**
     * Works on clones of state and seed, so the arrays built from the arguments stay unchanged.
     * The key is XORed into the first state char and offset is added to the third seed char.
     * Before each character the copies go to CharPairMixer.mix, and the output is that data char
     * XOR mixState[(i + 3) % 4] XOR the three static keys; i = 0 uses index 3, i = 1 uses index 0.
     * Any exception yields an empty string.
     */
    private static String decode(char key, int offset, String state, String seed, String data) {
        try {
        char[] dataChars = data != null ? data.toCharArray() : null;
        char[] seedChars = seed != null ? seed.toCharArray() : null;
        char[] stateChars = state != null ? state.toCharArray() : null;
        char[] mixState = stateChars.clone();
        char[] mixSeed = seedChars.clone();
        mixState[0] = (char) (key ^ mixState[0]);
        mixSeed[2] += (char) offset;
        int length = dataChars.length;
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            CharPairMixer.mix(mixState, mixSeed, i);
            result[i] = (char) (int) (dataChars[i] ^ mixState[(i + 3) % 4] ^ keyLong ^ keyInt ^ keyChar);
        }
        return new String(result);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Must run before decode, since decode reads all three fields.
     */
    static void initKeys() {
        keyInt = 0;
        keyLong = 0L;
        keyChar = '\u7ecd';
    }
}
