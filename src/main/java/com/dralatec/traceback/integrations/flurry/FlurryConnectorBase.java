/*
 * Implements the Flurry connector for the traceback agent. initialize registers three ad
 * listeners, each given this connector. The name, version and SDK-range getters return strings
 * that decodeString rebuilds at run time from int pairs, using cryptBlock with the static
 * ALTER_FIRE subkeys. The static initializer sets those subkeys only when the platform reports the
 * SDK enabled; otherwise each decode ends in the catch and yields an empty string. getSdkVersion
 * reads the Flurry release version through a timed wrapper and returns a capture group from a
 * decoded pattern.
 */
package com.dralatec.traceback.integrations.flurry;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Connector that reports Flurry ad events to DRALATEC/traceback.
 */
class FlurryConnectorBase extends DralatecConnector {

    /**
     * Constructor.
     *
     * @param context is the application context.
     * @param agent is an instance <code>IAgent</code> to communicate via DRALATEC/traceback.
     */
    FlurryConnectorBase(Context context, IAgent agent) {
        super(context, agent);
    }

    @Override
    public void initialize() {

        // Register the Flurry ad listeners
        addAdListener(new FlurryEventBridge(this));
        addAdListener(new FlurryVideoAdIntegration(this));
        addAdListener(new NativeAdTracker(this));
    }

    @Override
    public String getConnectorName() {
        // The four ints expand to eight chars, and the second argument keeps only the first six of
        // them.
        return decodeString(new int[]{731780445, -2002982327, 266469124, -1436286860}, 6).intern();
    }

    @Override
    public String getConnectorDisplayName() {
        return decodeString(new int[]{472170369, 1493476064, 266469124, -1436286860}, 6).intern();
    }

    @Override
    public String getConnectorVersion() {
        return decodeString(new int[]{-718424650, -543600131, -1655257903, 1773593377}, 5).intern();
    }

    @Override
    public String getSdkVersion() {
        String str = getFlurryReleaseVersion();

        Matcher matcher = Pattern.compile(
            decodeString(new int[]{638817607, -2008524539, 582266161, -1921558483, -887550946,
                -140286945, 997247532, 1428148649},
            13).intern()).matcher(str);

        // This is a double negation of matches(): it returns null when the whole release version
        // does not fit the pattern, and otherwise the first capture group.
        if ((((matcher.matches()) ? 0 : 1) != 0)) {
            return null;
        } else {
            return matcher.group(1);
        }
    }

    @Override
    public String getMinAgentVersion() {
        return decodeString(new int[]{-718424650, -543600131, -183058624, 2042898642},
                5).intern();
    }

    @Override
    public String getMinSdkVersion() {
        return decodeString(new int[]{-338803189, -123862117, -183058624, 2042898642},
                5).intern();
    }

    @Override
    public String getMaxSdkVersion() {
        return decodeString(new int[]{389248488, 1956622344, -1243953094,
                1780937279, }, 6).intern();
    }

    /**
     * Holds the 18 subkeys cryptBlock reads at indices 0 to 17, and stays null if the static
     * initializer skips initDecodeKey.
     */
    private static int[] ALTER_FIRE;

    /**
     * Decodes an obfuscated string; each pair of ints is one cipher block.
     */
    private static String decodeString(int[] indexBase, int indexOffset) {
        try {
        char[] chars = new char[4];
        // Each int yields two chars, so four ints give eight chars, and the returned String keeps
        // only indexOffset of them.
        char[] decoded = new char[indexBase.length << 1];
        // cryptBlock with false reverses the subkey array in place and restores it afterwards, so
        // decoding works on a copy and concurrent callers never see the shared array half
        // reversed. If ALTER_FIRE is null, clone throws and the catch returns an empty string.
        Object obj = ALTER_FIRE.clone();
        int[] keys = (int[]) obj;

        for (int i = 0; i < indexBase.length; i += 2) {
            // Splits each int into its high and low 16 bits; for example 0x00410042 gives the
            // chars 0x0041 and 0x0042.
            chars[0] = (char) (indexBase[i] >> 16);
            chars[1] = (char) indexBase[i];
            int next = i + 1;
            chars[2] = (char) (indexBase[next] >> 16);
            chars[3] = (char) indexBase[next];
            BlowfishCharCipher.cryptBlock(chars, keys, false);
            // The pair starting at index i fills chars 2i to 2i+3; for i = 2 that is positions 4
            // to 7.
            int pos = i << 1;
            decoded[pos] = chars[0];
            decoded[pos + 1] = chars[1];
            decoded[pos + 2] = chars[2];
            decoded[pos + 3] = chars[3];
        }

        return new String(decoded, 0, indexOffset);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/flurry/f;-><clinit>()V");
        // The key is set only when the SDK is enabled, timed by the start-up stats; otherwise
        // ALTER_FIRE stays null.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/flurry/f;-><clinit>()V");
            initDecodeKey();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/flurry/f;-><clinit>()V");
        }
    }

    static void initDecodeKey() {
        ALTER_FIRE = new int[]{-1802199400, -487009281, -352380318, -1289186470, -1762949927, -1675056061, 542575578,
            -1180884112, -21639418, 1061417996, 17762026, -69724292, -1259292257, -554165929, 1533708217, 505474709,
            -1443133957, 952316917};
    }

    public static String getFlurryReleaseVersion() {
        Logger.d("FlurryAnalytics|SafeDK: Call> Lcom/flurry/android/FlurryAgent;->getReleaseVersion()Ljava/lang/String;");
        // When the Flurry SDK is disabled, the agent is never called and the platform's empty
        // String object is returned instead.
        if (DexBridge.isSDKEnabled("com.flurry"))
        {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.flurry", "Lcom/flurry/android/FlurryAgent;->getReleaseVersion()Ljava/lang/String;");
            String releaseVersion = FlurryAgent.getReleaseVersion();
            instance.stopMeasure("Lcom/flurry/android/FlurryAgent;->getReleaseVersion()Ljava/lang/String;");
            return releaseVersion;
        }
        return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
    }
}
