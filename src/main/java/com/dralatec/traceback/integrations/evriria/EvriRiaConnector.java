/*
 * Bridges the agent and one ad SDK: initialize hands two script resources to the base class and
 * registers a banner handler and an interstitial listener, while the getters report name, display
 * name, versions and version bounds. Names, version bounds and script arguments are produced by
 * decode from slices of one static char table that initTable fills once from the static
 * initializer. Two static counters advance modulo 128 on each call, and their parity picks between
 * branches. The SDK version is looked up through the agent on first use and then kept in the
 * instance.
 */
package com.dralatec.traceback.integrations.evriria;

import android.content.Context;

import com.evriria.sdk.utils.UrlBuilder;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;

import java.nio.ByteBuffer;

/** Connects DRALATEC's Traceback and the EvriRia SDK. */
class EvriRiaConnector extends DralatecConnector {
    /** Encoded character table that all strings are decoded from. */
    private static char[] table;
    /**
     * Multiplier mixed into each decoded char according to its position in the slice.
     */
    private static long tableKey;
    // Counters that only drive the opaque branches below.
    private static int callCounter;
    /**
     * Starts at 1 while callCounter starts at 0, so early steps differ in parity between the two
     * counters.
     */
    private static int branchCounter = 1;
    /**
     * Cache for getSdkVersion; stays null until the agent returns a non-null value, so a null
     * result is looked up again on the next call.
     */
    private String sdkVersion;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/evriria/c;-><clinit>()V");
        // The table is filled only when the SDK is enabled for this package; otherwise table stays
        // null and each decode call raises an exception inside its own handler.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/evriria/c;-><clinit>()V");
            initTable();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/evriria/c;-><clinit>()V");
        }
    }

    EvriRiaConnector(Context context, IAgent agent) {
        super(context, agent);
    }

    @Override
    public void initialize() {
        // The slices used across this class lie end to end: 0–1415, 1415–1431, 1431–1434,
        // 1434–2280 and so on up to 2316–2321, exactly covering the 2321 chars that initTable
        // reads.
        loadWebViewJs(decode('\u65ce', 0, 1415).intern(), decode('\u1e0e', 1415, 16).intern(), decode('\0', 1431, 3).intern());
        loadUtilsJs(decode('\u6d08', 1434, 846).intern(), decode('\u1e0e', 1415, 16).intern(), decode('\0', 1431, 3).intern());
        addAdListener(new EvriRiaBannerHandler(this));
        addAdListener(new EvriRiaInterstitialListener(this));
        // With callCounter still 0 on a first call, step is 67, which is odd, so the method
        // returns here.
        int step = callCounter + 67;
        branchCounter = step % 128;
        if ((step % 2 != 0 ? 1 : 0) != 0) {
            return;
        }
        try {
            int length = ((Object[]) null).length;
            return;
        } catch (Throwable t) {
            throw t;
        }
    }

    @Override
    public String getConnectorName() {
        int step = branchCounter + 55;
        callCounter = step % 128;
        int parity = step % 2;
        // Uses the 2280–2287 slice; the counter updates around it do not change the result.
        String name = decode('\0', 2280, 7).intern();
        int nextStep = branchCounter + 117;
        callCounter = nextStep % 128;
        int nextParity = nextStep % 2;
        return name;
    }

    @Override
    public String getConnectorDisplayName() {
        int step = callCounter + 45;
        branchCounter = step % 128;
        int offset;
        int length;
        // An odd step picks the 2287–2294 slice; for example callCounter 0 gives step 45, which is
        // odd.
        if ((step % 2 == 0 ? 23 : 81) != 23) {
            offset = 2287;
            length = 7;
        } else {
            offset = 23346;
            length = 65;
        }
        String name = decode('\0', offset, length).intern();
        int nextStep = callCounter + 75;
        branchCounter = nextStep % 128;
        int nextParity = nextStep % 2;
        return name;
    }

    @Override
    public String getConnectorVersion() {
        int step = callCounter + 47;
        branchCounter = step % 128;
        int parity = step % 2;
        String version = decode('\0', 2294, 5).intern();
        int nextStep = branchCounter + 125;
        callCounter = nextStep % 128;
        if ((nextStep % 2 != 0 ? 0 : 1) != 0) {
            return version;
        }
        try {
            int quotient = 2 / 0;
            return version;
        } catch (Throwable t) {
            throw t;
        }
    }

    @Override
    public String getSdkVersion() {
        // Lazy lookup: the agent is asked for the first string tied to UrlBuilder under the
        // decoded key, and the answer is cached.
        if (this.sdkVersion == null) {
            int step = branchCounter + 49;
            callCounter = step % 128;
            IAgent agent;
            int offset;
            int length;
            // An even step selects the six-char key in the 2299–2305 slice.
            if ((step % 2 != 0 ? 29 : 36) != 36) {
                agent = getAgent();
                offset = 18816;
                length = 105;
            } else {
                agent = getAgent();
                offset = 2299;
                length = 6;
            }
            this.sdkVersion = agent.getFirstString(UrlBuilder.class, decode('\0', offset, length).intern());
        }
        String version = this.sdkVersion;
        int step = branchCounter + 97;
        callCounter = step % 128;
        if ((step % 2 != 0 ? 28 : 56) != 28) {
            return version;
        }
        try {
            ((EvriRiaConnector) null).superHashCode();
            return version;
        } catch (Throwable t) {
            throw t;
        }
    }

    @Override
    public String getMinAgentVersion() {
        int step = branchCounter + 123;
        callCounter = step % 128;
        int parity = step % 2;
        // Unlike most getters, this slice is decoded with a non-zero key char, which is XORed into
        // every char.
        String version = decode('\ucbc7', 2305, 5).intern();
        int nextStep = branchCounter + 117;
        callCounter = nextStep % 128;
        if ((nextStep % 2 != 0 ? 1 : 0) != 0) {
            try {
                int length = ((Object[]) null).length;
                return version;
            } catch (Throwable t) {
                throw t;
            }
        }
        return version;
    }

    @Override
    public String getMinSdkVersion() {
        int step = callCounter + 85;
        branchCounter = step % 128;
        int offset;
        int length;
        // An odd step selects the 2310–2316 slice.
        if ((step % 2 == 0 ? 0 : 1) != 0) {
            offset = 2310;
            length = 6;
        } else {
            offset = 30397;
            length = 83;
        }
        String version = decode('\0', offset, length).intern();
        int nextStep = branchCounter + 29;
        callCounter = nextStep % 128;
        int nextParity = nextStep % 2;
        return version;
    }

    @Override
    public String getMaxSdkVersion() {
        int step = branchCounter + 69;
        callCounter = step % 128;
        int parity = step % 2;
        // Reads the last slice, 2316–2321, ending exactly at the table size.
        String version = decode('\0', 2316, 5).intern();
        int nextStep = branchCounter + 71;
        callCounter = nextStep % 128;
        int nextParity = nextStep % 2;
        return version;
    }

    /** Decodes {@code length} characters of the table starting at {@code offset}. */
    private static String decode(char key, int offset, int length) {
        try {
        int step = callCounter + 15;
        branchCounter = step % 128;
        int parity = step % 2;
        // The output holds exactly length chars, read from table[offset] through table[offset +
        // length - 1]; a range past the table or a table never filled throws and is caught below.
        char[] chars = new char[length];
        int index = 0;
        while ((index < length ? 52 : 92) != 92) {
            int loopStep = callCounter + 75;
            branchCounter = loopStep % 128;
            if ((loopStep % 2 == 0 ? 1 : 0) != 1) {
                // Each char is the table char XOR (index times tableKey) XOR key; the long result
                // is cast to int and then to char, keeping only its low 16 bits.
                chars[index] = (char) (int) (table[offset + index] ^ index * tableKey ^ key);
                index++;
                continue;
            }
            chars[index] = (char) (int) (table[offset >> index] + index / tableKey ^ key);
            index += 99;
        }
        String decoded = new String(chars);
        int endStep = branchCounter + 83;
        callCounter = endStep % 128;
        int endParity = endStep % 2;
        return decoded;
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static void initTable() {
        try {
            // ByteBuffer reads big-endian by default, two bytes per char, so 2321 chars need 4642
            // bytes; ISO-8859-1 maps each char of the source to one byte, and a shorter source
            // raises BufferUnderflowException.
            char[] chars = new char[2321];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 2321);
            // Assigned only after the full read succeeds, so a failed read leaves table null
            // rather than partly filled.
            table = chars;
            tableKey = 2386598550182171329L;
        } catch (java.nio.BufferUnderflowException absent) {
            // the table's data is not in this build; its strings decode to ""
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /** Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked throwable pass without a throws clause; the
        // RuntimeException return type lets callers write throw rethrow(t) so the compiler sees
        // that the path ends.
        throw (T) thrown;
    }

    /**
     * Calls the base class hashCode, skipping any override in this class.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
