/*
 * Registers the listeners that connect the agent to the MoPub ad SDK and reports the connector's
 * name, versions and supported SDK range. initialize decodes three strings from a shared character
 * table, passes them to the JavaScript loaders, then registers one listener unconditionally and
 * others only for the ad formats that a ClassSource check accepts. Every string comes from
 * decodeString, which reads charTable and keyMultiplier; the static initializer must fill these
 * through loadTable first. The static counters stateIndexA and stateIndexB are shared by every
 * method and are stepped modulo 128 on each call.
 */
package com.dralatec.traceback.integrations.mopub;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;

import com.mopub.common.MoPub;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;

/**
 * Implementation of DralatecConnector for the Mopub SDK.
 */
class MopubCharTable extends DralatecConnector {

    MopubCharTable(Context context, IAgent agent) {
        super(context, agent);
    }

    @Override
    public void initialize() {
        
        // The second and third decoded strings are the same two arguments passed to loadWebViewJs
        // below.
        loadUtilsJs(decodeString('\0', 0, 3691).intern(), decodeString('\0', 3691, 14).intern(), decodeString('\0', 3705, 3).intern());
        loadWebViewJs(decodeString('\uf6d9', 3708, 8721).intern(), decodeString('\0', 3691, 14).intern(), decodeString('\0', 3705, 3).intern());

        // The ClassSource checks depend on the agent's isProde flag, so one instance is created
        // here and reused for every format check.
        ClassSource tbs = ClassSource.create(getAgent().isProde());

        // The browser integration is added whatever the checks return; every listener below
        // depends on a verify result.
        addAdListener(new MoPubBrowserIntegration(this));

        if(tbs.verifyInterstitial()) {
            addAdListener(new MoPubAdIntegration(this));
        }

        if(tbs.verifyRewardedVideo()) {
            addAdListener(new InterstitialListener(this));
            stateIndexA = (stateIndexB + 79) % 128;
        }

        if(tbs.verifyBannerWebView()) {
            addAdListener(new MoPubBannerIntegration(this));
            stateIndexA = (stateIndexB + 65) % 128;
        }

        if (tbs.verifyNativeAd()) {
            addAdListener(new NativeAdIntegration(this));
            // The video listener gets the media-layout check result, so native ads register two
            // listeners.
            addAdListener(new VideoListener(this, tbs.verifyMediaLayout()));
        }

    }

    @Override
    public String getConnectorName() {
        stateIndexB = (stateIndexA + 115) % 128;
        String name = decodeString('\0', 12429, 5).intern();
        stateIndexA = (stateIndexB + 3) % 128;
        return name;
    }

    @Override
    public String getConnectorDisplayName() {
        stateIndexB = (stateIndexA + 37) % 128;
        String name = decodeString('\u26d5', 12434, 5).intern();
        int next = stateIndexB + 55;
        stateIndexA = next % 128;
        if (next % 2 != 0) {
            // throws NullPointerException
            int length = ((Object[]) null).length;
        }
        return name;
    }

    @Override
    public String getConnectorVersion() {
        stateIndexA = (stateIndexB + 59) % 128;
        String version = TracebackMoPub.CONNECTOR_VERSION;
        int next = stateIndexA + 17;
        stateIndexB = next % 128;
        if (next % 2 == 0) {
            // throws ArithmeticException
            int trap = 97 / 0;
        }
        return version;
    }

    @Override
    public String getSdkVersion() {
        stateIndexB = (stateIndexA + 27) % 128;
        String version;
        try {
            // Looks up a static MoPub field by its decoded name; any failure, such as a missing
            // field, falls through to the agent's type-based lookup.
            version = (String) MoPub.class.getDeclaredField(decodeString('\0', 12439, 11).intern()).get(null);
        } catch (Exception e) {
            try {
                // The fallback takes the first String field of MoPub, with the agent's arguments
                // 25 and 0; only an IllegalAccessException is turned into a null result, and any
                // other exception propagates.
                return (String) getAgent().getFirstFieldOfType(MoPub.class, String.class, 25, 0).get(null);
            } catch (IllegalAccessException e1) {
                return null;
            }
        }
        int next = stateIndexB + 65;
        stateIndexA = next % 128;
        if (next % 2 != 0) {
            // throws NullPointerException
            ((MopubCharTable) null).superHashCode();
        }
        return version;
    }

    @Override
    public String getMinAgentVersion() {
        stateIndexA = (stateIndexB + 103) % 128;
        String version = TracebackMoPub.MIN_AGENT_VERSION;
        stateIndexB = (stateIndexA + 61) % 128;
        return version;
    }

    @Override
    public String getMinSdkVersion() {
        int first = stateIndexA + 65;
        stateIndexB = first % 128;
        String version = TracebackMoPub.SDK_MIN_SUPPORTED_VERSION;
        if (first % 2 == 0) {
            // throws ArithmeticException
            int trap = 88 / 0;
        }
        int next = stateIndexB + 5;
        stateIndexA = next % 128;
        if (next % 2 != 0) {
            // throws NullPointerException
            ((MopubCharTable) null).superHashCode();
        }
        return version;
    }

    @Override
    public String getMaxSdkVersion() {
        stateIndexB = (stateIndexA + 91) % 128;
        String version = TracebackMoPub.SDK_MAX_SUPPORTED_VERSION;
        int next = stateIndexA + 89;
        stateIndexB = next % 128;
        if (next % 2 == 0) {
            // throws NullPointerException
            int length = ((Object[]) null).length;
        }
        return version;
    }

    /**
     * Builds length characters from charTable beginning at start, combined with seed and
     * keyMultiplier. The loop writes only stateIndexA, so the parity of stateIndexB + 59 picks one
     * formula for the whole call. With the initial stateIndexB of 1, step is 60 and the XOR form
     * runs.
     */
    private static String decodeString(char seed, int start, int length)
    {
        try {
        stateIndexA = (stateIndexB + 1) % 128;
        char[] decoded = new char[length];
        int i = 0;
        while (i < length)
        {
            int step = stateIndexB + 59;
            stateIndexA = step % 128;
            if (step % 2 == 0)
            {
                // For i = 0 the multiplier term is 0, so the first character is charTable[start] ^
                // seed, and with seed '\0' it equals charTable[start].
                decoded[i] = (char)(charTable[start + i] ^ (i * keyMultiplier) ^ seed);
            }
            else
            {
                decoded[i] = (char)(charTable[start >> i] + (i + keyMultiplier) - seed);
            }
            i++;
        }
        // An exception, such as a null charTable or an index past its end, returns an empty string
        // instead.
        return new String(decoded);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

public static String CONNECTOR_VERSION;
    private static char[] charTable;
    /**
     * Set by loadTable together with charTable; until then it is 0.
     */
    private static long keyMultiplier;
    private static int stateIndexA;
    /**
     * Starts at 1, so the first decodeString call uses the XOR branch.
     */
    private static int stateIndexB = 1;
    public static String MIN_AGENT_VERSION;
    public static String SDK_MIN_SUPPORTED_VERSION;
    public static String SDK_MAX_SUPPORTED_VERSION;
    static
    {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/mopub/q;-><clinit>()V");
        // Runs the real initialisation only when the com.dralatec SDK is enabled; otherwise the
        // public version strings stay null.
        if (DexBridge.isSDKEnabled("com.dralatec"))
    {
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.dralatec",
                "Lcom/dralatec/traceback/integrations/mopub/q;-><clinit>()V");
        // Runs the real static setup between the start and stop timing calls, which use the same
        // key string.
        safedk_q_clinit_ddf7d0cafc61aa9d138e8a0ca634eb1c();
        instance.stopMeasure("Lcom/dralatec/traceback/integrations/mopub/q;-><clinit>()V"
        );
    }
}
static void safedk_q_clinit_ddf7d0cafc61aa9d138e8a0ca634eb1c()
    {
        // Must come first: the four decodes below read charTable and keyMultiplier.
        loadTable();
        CONNECTOR_VERSION = decodeString('\u663d', 12450, 5).intern();
        MIN_AGENT_VERSION = decodeString('\0', 12455, 5).intern();
        SDK_MIN_SUPPORTED_VERSION = decodeString('\0', 12460, 5).intern();
        SDK_MAX_SUPPORTED_VERSION = decodeString('\u25d0', 12465, 5).intern();
        // Both branches return, so the only effect is the update to stateIndexA.
        int y = stateIndexB;
        stateIndexA = (y + 69) % 128;
        if (((y + 69) % 2) != 0)
        {
            return;
        }
        return;
    }

    // Unpacks the character table from its ISO-8859-1 encoded form and sets the key multiplier.
    static void loadTable() {
        try {
            // 12470 is exactly the end of the last range decoded, 12465 + 5.
            final char[] localTable = new char[12470];
            byte[] bytes = "".getBytes("ISO-8859-1");
            ByteBuffer buf = ByteBuffer.wrap(bytes);
            // A char view reads two bytes per character in big-endian order, the default for a
            // wrapped buffer, so the full table needs 24940 bytes.
            CharBuffer cbuf = buf.asCharBuffer();
            cbuf.get(localTable, 0, localTable.length);
            // Assigned only after a complete copy, so a short input leaves charTable as it was.
            charTable = localTable;
            keyMultiplier = 8982025701112224649L;
        } catch (java.nio.BufferUnderflowException absent) {
            // the table's data is not in this build; its strings decode to ""
        } catch (Throwable thrown) {
            // Any other throwable is rethrown unchanged and unchecked, so loadTable declares no
            // exceptions.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as it is.
        throw (T) thrown;
    }

    /**
     * Calls the parent class's hashCode, bypassing any override in this class.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
