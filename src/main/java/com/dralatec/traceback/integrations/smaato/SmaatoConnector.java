/*
 * Supplies a connector's name, display name, version bounds and installed SDK version. The static
 * strings come from decryptString, and initialize registers four ad listeners. getSdkVersion reads
 * the version through the agent and rewrites one substring in it. Every method advances the shared
 * static counters flowCounter and flowIndex, each kept in 0..127 by a modulo of 128. Several
 * methods branch on a counter's parity into paths that throw on purpose. The static initializer
 * calls staticInit only when the SDK check passes, timing it between startMeasure and stopMeasure.
 */
package com.dralatec.traceback.integrations.smaato;

import com.dralatec.traceback.events.CharPairMixer;
import android.content.Context;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;

public class SmaatoConnector extends DralatecConnector {

    static {
        // The log line runs on every class load. The timing and staticInit run only when DexBridge
        // reports the SDK enabled, and stopMeasure must follow startMeasure to close the
        // measurement.
        Logger.d("");
        if (DexBridge.isSDKEnabled("")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("", "");
            staticInit();
            instance.stopMeasure("");
        }
    }

    public SmaatoConnector(Context context, IAgent agent) {
        super(context, agent);

    }

    @Override
    public void initialize() {
        // Listeners are added in this order: banner, interstitial, video, browser. Each one
        // receives this connector.
        addAdListener(new BannerAdIntegration(this));
        addAdListener(new SmaatoInterstitialIntegration(this));
        addAdListener(new SmaatoVideoIntegration(this));
        addAdListener(new SmaatoBrowserIntegration(this));
        // Worked step: with flowIndex at its start value of 1, step is 94, so flowCounter becomes
        // 94.
        int step = flowIndex + 93;
        flowCounter = step % 128;
    }

    @Override
    public String getConnectorName() {
        int step = flowIndex + 47;
        flowCounter = step % 128;
        String name = decryptString(0, "", "", "", '\u77c6').intern();
        int next = flowCounter + 17;
        flowIndex = next % 128;
        return name;
    }

    @Override
    public String getConnectorDisplayName() {
        int step = flowCounter + 97;
        flowIndex = step % 128;
        return decryptString(0, "", "", "", '\u77c6').intern();
    }

    @Override
    public String getConnectorVersion() {
        int step = flowCounter + 37;
        flowIndex = step % 128;
        String version = decryptString(-1683964895, "", "", "", '\ufbd4').intern();
        int next = flowIndex + 89;
        flowCounter = next % 128;
        // The version string is built before this parity test, which alone decides whether the
        // caller gets the string or an exception.
        if (next % 2 != 0) {
            // Deliberately throws a NullPointerException on this path.
            int length = ((Object[]) null).length;
        }
        return version;
    }

    @Override
    public String getSdkVersion() {
        int step = flowIndex + 81;
        flowCounter = step % 128;
        // This value is null when the agent lookup failed, and then the method can only return
        // null or throw.
        String smaatoSdkVersionName = getSmaatoSdkVersion();
        if (step % 2 != 0) {
            // Deliberately throws a NullPointerException on this path.
            int length = ((Object[]) null).length;
        }
        if (smaatoSdkVersionName != null) {
            int next = flowIndex + 83;
            flowCounter = next % 128;
            // String.replace swaps every literal occurrence of the first decoded substring with
            // the second, not only the first occurrence.
            String result = smaatoSdkVersionName.replace(decryptString(1112043611, "", "", "", '\u6cdc').intern(), decryptString(-535962745, "", "", "", '\u9b10').intern());
            if (next % 2 != 0) {
                // Deliberately throws a NullPointerException on this path.
                ((SmaatoConnector) null).superHashCode();
            }
            return result;
        }
        int next = flowCounter + 117;
        flowIndex = next % 128;
        if (next % 2 == 0) {
            // Deliberately throws an ArithmeticException on this path.
            int trap = 71 / 0;
        }
        return null;
    }

    /**
     * Asks the agent for a string tied to the SDK class and a decoded key. Any Throwable from that
     * lookup, such as a class that cannot be loaded, becomes null instead of propagating.
     */
    public String getSmaatoSdkVersion() {
        int step = flowCounter + 17;
        flowIndex = step % 128;
        // Parity is captured before the lookup, so counter changes during it cannot change which
        // path runs: odd returns the lookup result, even ends in null.
        boolean odd = step % 2 != 0;
        String firstString;
        try {
            firstString = getAgent().getFirstString(com.smaato.soma.a.a.b.class, decryptString(981934383, "", "", "", '\u1deb').intern());
        } catch (Throwable e) {
            return null;
        }
        if (odd) {
            return firstString;
        }
        try {
            // Always fails, so this path yields null.
            int trap = 60 / 0;
            return firstString;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public String getMinAgentVersion() {
        int step = flowCounter + 111;
        flowIndex = step % 128;
        String version = decryptString(-1049913529, "", "", "", '\u0b77').intern();
        int next = flowCounter + 121;
        flowIndex = next % 128;
        return version;
    }

    @Override
    public String getMinSdkVersion() {
        int step = flowIndex + 53;
        flowCounter = step % 128;
        String version = decryptString(-209445103, "", "", "", '\u795f').intern();
        if (step % 2 != 0) {
            // Deliberately throws a NullPointerException on this path.
            ((SmaatoConnector) null).superHashCode();
        }
        int next = flowCounter + 51;
        flowIndex = next % 128;
        return version;
    }

    @Override
    public String getMaxSdkVersion() {
        int step = flowCounter + 85;
        flowIndex = step % 128;
        String version = decryptString(-1143162318, "", "", "", '\uebac').intern();
        int next = flowCounter + 25;
        flowIndex = next % 128;
        if (next % 2 == 0) {
            // Deliberately throws a NullPointerException on this path.
            int length = ((Object[]) null).length;
        }
        return version;
    }

    // Keys mixed into every decoded character.
    private static long xorKeyLong;
    private static int xorKeyInt;
    private static char xorKeyChar = '\ue290';
    // Counters stepped through by the obfuscated control flow.
    private static int flowCounter;
    /**
     * flowIndex starts at 1 and flowCounter at 0, so the first counter steps are fixed at class
     * load.
     */
    private static int flowIndex = 1;

    // Decodes an obfuscated string from the cipher text and the two key strings.
    private static String decryptString(int offset, String keySecond, String cipherText, String keyFirst, char seed) {
        try {
        int step = flowCounter + 47;
        flowIndex = step % 128;
        char[] keyFirstChars = null;
        if (keyFirst != null) {
            int next = flowCounter + 65;
            flowIndex = next % 128;
            keyFirstChars = keyFirst.toCharArray();
        }
        char[] cipherChars = null;
        if (cipherText != null) {
            int next = flowIndex + 67;
            flowCounter = next % 128;
            cipherChars = cipherText.toCharArray();
        }
        char[] keySecondChars = null;
        if (keySecond != null) {
            int next = flowIndex + 69;
            flowCounter = next % 128;
            keySecondChars = keySecond.toCharArray();
            if (next % 2 != 0) {
                // Deliberately throws an ArithmeticException on this path.
                int trap = 92 / 0;
            }
        }
        char[] firstKey = keyFirstChars.clone();
        char[] secondKey = keySecondChars.clone();
        firstKey[0] = (char) (seed ^ firstKey[0]);
        // Casting offset to char keeps its low 16 bits. For example, -1 becomes 0xFFFF, so adding
        // it lowers slot 2 by one, modulo 65536.
        secondKey[2] += (char) offset;
        int length = cipherChars.length;
        char[] result = new char[length];
        for (int index = 0; index < length; index++) {
            int next = flowIndex + 41;
            flowCounter = next % 128;
            CharPairMixer.mix(firstKey, secondKey, index);
            // xorKeyLong widens the whole expression to long, and the cast back to char keeps only
            // the low 16 bits.
            result[index] = (char) (int) (cipherChars[index] ^ firstKey[(index + 3) % 4] ^ xorKeyLong ^ xorKeyInt ^ xorKeyChar);
        }
        return new String(result);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * The body is empty, so the static block's measurement times only this call.
     */
    static void staticInit() {}

    /**
     * In the code shown, this is called only on a null reference, so the call throws
     * NullPointerException before its body runs.
     */
    private int superHashCode() {
        return super.hashCode();
    }

}
