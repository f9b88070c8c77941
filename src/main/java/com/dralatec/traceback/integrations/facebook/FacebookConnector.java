/*
 * Plugs a Facebook ads SDK integration into the shared connector base: initialize loads three
 * script strings for web views and registers ad listeners, while the getters report name, display
 * name, version and supported version bounds. Every text value comes from decodeString, whose
 * table and mode flags are set in the static initializer, but the SDK version is read from a
 * static String field of the SDK's own version class. Two static counters, dispatchSeed and
 * dispatchState, are advanced mod 128 by most methods, and in several getters their parity picks
 * which value argument is passed, so results depend on the order of earlier calls.
 */
package com.dralatec.traceback.integrations.facebook;

import android.content.Context;

import com.facebook.ads.internal.settings.AdSdkVersion;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;

import java.io.UnsupportedEncodingException;

class FacebookConnector extends DralatecConnector {
    static {
        // Entry is always logged, but only when the SDK check for this package passes is the setup
        // of decodeString's table and flags run and timed; otherwise useCharMode and useByteMode
        // keep their default false.
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/facebook/l;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/facebook/l;-><clinit>()V");
            initStaticFields();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/facebook/l;-><clinit>()V");
        }
    }

    FacebookConnector(Context context, IAgent agent) {
        // The base class keeps the agent; getAgent later returns it for the field lookup and the
        // class check.
        super(context, agent);
    }

    @Override
    public void initialize() throws UnsupportedEncodingException {
        loadWebViewJs(decodeString(null, null, 127, "").intern(), decodeString(null, null, 127, "").intern(), decodeString(null, null, 127, "").intern());
        addAdListener(new BannerAdListener(this));
        addAdListener(new AdClickTracker(this));
        addAdListener(new NativeAdListenerIntegration(this));
        // The fourth listener is added only when ClassResolver, built from the agent's isProde
        // flag, reports its target available.
        if (ClassResolver.create(getAgent().isProde()).isAvailable()) {
            addAdListener(new NativeAdListenerHook(this));
        }
        // A trailing counter update with no effect on the result; with dispatchSeed 0 it sets
        // dispatchState to 33.
        int next = dispatchSeed + 33;
        dispatchState = next % 128;
    }

    @Override
    public String getConnectorName() {
        int next = dispatchState + 113;
        dispatchSeed = next % 128;
        // With dispatchState 1, next is 114, which is even, so 127 is passed and dispatchSeed
        // becomes 114.
        String name = (next % 2 == 0 ? decodeString(null, null, 127, "") : decodeString(null, null, 71, "")).intern();
        int check = dispatchSeed + 71;
        dispatchState = check % 128;
        if (check % 2 != 0) {
            return name;
        }
        int length = ((Object[]) null).length;
        return name;
    }

    @Override
    public String getConnectorDisplayName() {
        int next = dispatchState + 25;
        dispatchSeed = next % 128;
        // An even sum passes 127 and an odd one passes 68.
        return decodeString(null, null, next % 2 == 0 ? 127 : 68, "").intern();
    }

    @Override
    public String getConnectorVersion() {
        int next = dispatchSeed + 93;
        dispatchState = next % 128;
        String version = decodeString(null, null, next % 2 == 0 ? 95 : 127, "").intern();
        int check = dispatchState + 85;
        dispatchSeed = check % 128;
        if (check % 2 == 0) {
            return version;
        }
        ((FacebookConnector) null).superHashCode();
        return version;
    }

    @Override
    public String getSdkVersion() {
        int next = dispatchState + 77;
        dispatchSeed = next % 128;
        boolean direct = next % 2 == 0;
        try {
            // get(null) reads a static field, taking the first String-typed field of AdSdkVersion
            // as the version; the direct flag was fixed by counter parity before the try.
            String version = (String)getAgent().getFirstFieldOfType(AdSdkVersion.class, String.class).get(null);
            if (direct) {
                return version;
            }
            int length = ((Object[]) null).length;
            return version;
        } catch (Throwable t) {
            // fall back to the older location of AdSdkVersion
        }
        try {
            // The second lookup uses the class in the internal package; if it also fails the
            // method returns null, so callers must cope with no version.
            return (String)getAgent().getFirstFieldOfType(com.facebook.ads.internal.AdSdkVersion.class, String.class).get(null);
        } catch (Throwable t) {
            return null;
        }
    }

    @Override
    public String getMinAgentVersion() {
        int next = dispatchState + 77;
        dispatchSeed = next % 128;
        // The value is always 127 here; the counter updates do not change the result.
        String version = decodeString(null, null, 127, "").intern();
        int check = dispatchSeed + 61;
        dispatchState = check % 128;
        return version;
    }

    @Override
    public String getMinSdkVersion() {
        int next = dispatchState + 107;
        dispatchSeed = next % 128;
        // With dispatchState 1 the sum is 108, which is even, so 127 is used.
        return decodeString(null, null, next % 2 != 0 ? 108 : 127, "").intern();
    }

    @Override
    public String getMaxSdkVersion() {
        int next = dispatchState + 117;
        dispatchSeed = next % 128;
        String version = decodeString(null, null, next % 2 == 0 ? 127 : 17, "").intern();
        int check = dispatchSeed + 5;
        dispatchState = check % 128;
        return version;
    }

    /**
     * Indexed by each shifted input code; decodeKey is then subtracted from the char found to give
     * the output character.
     */
    private static char[] charTable;
    private static int decodeKey = 200;
    private static boolean useCharMode;
    private static boolean useByteMode;

    // Decodes a string by reversing its characters and mapping each one through charTable.
    private static String decodeString(String string, int[] byteArray, int value, String charArrayAsString)  {
        try {
        try {
            int next = dispatchSeed + 45;
            dispatchState = next % 128;
            if (next % 2 == 0) {
                ((FacebookConnector) null).superHashCode();
            }
            // ISO-8859-1 maps each char below 256 to exactly one byte; a null argument leaves the
            // byte array null.
            byte[] obfuscatedBytes = charArrayAsString == null ? null : charArrayAsString.getBytes("ISO-8859-1");
            char[] obfuscatedChars = null;
            if (string != null) {
                int step = dispatchState + 1;
                dispatchSeed = step % 128;
                obfuscatedChars = string.toCharArray();
            }
            char[] deobfuscatedChars = charTable;
            int key = decodeKey;
            int arrayLength;
            // Byte mode is tested first, so once initStaticFields sets both flags this branch
            // wins: output char i comes from input position length-1-i plus value, looked up,
            // minus decodeKey.
            if (useByteMode) {
                int step = dispatchSeed + 3;
                dispatchState = step % 128;
                arrayLength = obfuscatedBytes.length;
                char[] output = new char[arrayLength];
                step = dispatchState + 21;
                dispatchSeed = step % 128;
                for (int i = 0; i < arrayLength; i++) {
                    output[i] = (char)(deobfuscatedChars[obfuscatedBytes[arrayLength - 1 - i] + value] - key);
                }
                return new String(output);
            }
            // Char mode subtracts value from the input code instead of adding it.
            if (useCharMode) {
                int step = dispatchState + 21;
                dispatchSeed = step % 128;
                arrayLength = obfuscatedChars.length;
                char[] output = new char[arrayLength];
                for (int i = 0; i < arrayLength; i++) {
                    output[i] = (char)(deobfuscatedChars[obfuscatedChars[arrayLength - 1 - i] - value] - key);
                }
                return new String(output);
            }
            // With neither flag set the int array is used, and counter parity on each round picks
            // between two index formulas, moving the counters once per element.
            arrayLength = byteArray.length;
            char[] output = new char[arrayLength];
            int step = dispatchSeed + 115;
            dispatchState = step % 128;
            int i = 0;
            while (i < arrayLength) {
                int round = dispatchState + 91;
                dispatchSeed = round % 128;
                if (round % 2 != 0) {
                    output[i] = (char)(deobfuscatedChars[byteArray[arrayLength >> 0 >>> i] + value] - key);
                    i += 88;
                    continue;
                }
                output[i] = (char)(deobfuscatedChars[byteArray[arrayLength - 1 - i] - value] - key);
                i++;
            }
            return new String(output);
        } catch (Throwable t) {
            // The throwable is rethrown unchanged; the outer catch then turns any Exception into
            // an empty result, while Errors still propagate.
            throw sneakyThrow(t);
        }
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Called only from the static initializer's enabled branch.
     */
    static void initStaticFields() {
        charTable = new char[] {};
        useCharMode = true;
        useByteMode = true;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }

    /**
     * Static, so all instances and threads share one sequence, starting from 0 and 1.
     */
    private static int dispatchSeed = 0;
    private static int dispatchState = 1;
}
