/*
 * Supplies the identity, version strings and supported SDK range for an ad integration, and on
 * initialize loads web view script data and registers a banner integration and an ad event
 * listener. Every string comes from decode, which reads a slice of the static encodedChars table
 * and XORs it with a per-call key and a per-index mask. The static block fills that table when
 * DexBridge reports the SDK enabled, timing the work with StartTimeStats. Two shared static
 * counters are advanced on most calls, and their parity picks table offsets or branches.
 * getSdkVersion builds on getFullSdkVersion, which caches the agent's answer per instance.
 */
package com.dralatec.traceback.integrations.millennial;

import android.content.Context;

import com.millennialmedia.f;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;

import java.nio.ByteBuffer;

class MillennialConnector extends DralatecConnector {

    // Encoded character table that all strings of this class are read from
    private static char[] encodedChars;
    /**
     * Set together with the table; decode multiplies it by the character index, so each position
     * gets a different mask on top of the per-call key.
     */
    private static long xorKey;
    // Counters that are updated on almost every call
    private static int counterA;
    /**
     * counterA starts at 0 and counterB at 1; each update is (other counter + constant) % 128, so
     * both stay within 0..127.
     */
    private static int counterB = 1;

    /**
     * Null until getFullSdkVersion stores a value from the agent.
     */
    private String fullSdkVersion;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/millennial/d;-><clinit>()V");
        // When this is false, encodedChars stays null and every decode call ends in its catch
        // block.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/millennial/d;-><clinit>()V");
            initEncodedChars();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/millennial/d;-><clinit>()V");
        }
    }

    MillennialConnector(Context context, IAgent agent) {
        super(context, agent);
    }

    @Override
    public void initialize() {
        // Three back-to-back regions: 1729 chars from 0, 19 from 1729 and 3 from 1748.
        loadWebViewJs(decode(0, '\ue5bb', 1729).intern(), decode(1729, '\u961b', 19).intern(), decode(1748, '\u424b', 3).intern());

        addAdListener(new MillennialBannerIntegration(this));

        // Add an Ad Listener
        addAdListener(new MillennialAdEventListener(this));

        // With counterA at 0 the sum is 75, which is odd, so the branch is skipped and counterB
        // becomes 75.
        int next = counterA + 75;
        counterB = next % 128;
        if (next % 2 == 0) {
            // Deliberately fails with a NullPointerException
            ((MillennialConnector) null).superHashCode();
        }
    }

    @Override
    public String getConnectorName() {
        int next = counterA + 33;
        counterB = next % 128;
        // A zero key leaves only the index-based mask.
        String name = decode(1751, '\0', 10).intern();
        next = counterB + 21;
        counterA = next % 128;
        return name;
    }

    @Override
    public String getConnectorDisplayName() {
        int next = counterA + 1;
        counterB = next % 128;
        String displayName = decode(1761, '\u61f0', 10).intern();
        next = counterB + 33;
        counterA = next % 128;
        return displayName;
    }

    @Override
    public String getConnectorVersion() {
        int next = counterB + 71;
        counterA = next % 128;
        int offset;
        int length;
        // For example, counterB at 1 gives 72, which is even, so 5 chars are read from 1771.
        if (next % 2 == 0) {
            offset = 1771;
            length = 5;
        } else {
            offset = 1398;
            length = 4;
        }
        String version = decode(offset, '\0', length).intern();
        next = counterA + 79;
        counterB = next % 128;
        if (next % 2 == 0) {
            ((MillennialConnector) null).superHashCode();
        }
        return version;
    }

    @Override
    public String getFullSdkVersion() {
        int next = counterB + 53;
        counterA = next % 128;
        if (next % 2 != 0) {
            String cached = this.fullSdkVersion;
            ((MillennialConnector) null).superHashCode();
            if (cached != null) {
                return this.fullSdkVersion;
            }
        } else if (this.fullSdkVersion != null) {
            return this.fullSdkVersion;
        }

        // The agent is asked for the first string tied to class f under a decoded key. A null
        // result is stored as is, so the next call asks again.
        this.fullSdkVersion = getAgent().getFirstString(f.class, decode(1776, '\u2f14', 17).intern());
        next = counterA + 43;
        counterB = next % 128;
        return this.fullSdkVersion;
    }

    @Override
    public String getSdkVersion() {
        int next = counterA + 119;
        counterB = next % 128;
        String fullSdkVersion = getFullSdkVersion();
        // String.split treats the decoded separator as a regex. Taking [1] throws
        // ArrayIndexOutOfBoundsException when the separator does not occur.
        if (fullSdkVersion != null) {
            next = counterA + 11;
            counterB = next % 128;
            return next % 2 == 0 ? fullSdkVersion.split(decode(11719, '\0', 1).intern())[1]
                    : fullSdkVersion.split(decode(1793, '\0', 1).intern())[0];
        }
        return null;
    }

    @Override
    public String getMinAgentVersion() {
        int next = counterB + 35;
        counterA = next % 128;
        int length = 2;
        int offset;
        // Offset 30123 lies beyond the 1809-entry table, so that read fails inside decode and is
        // caught there.
        if (next % 2 == 0) {
            offset = 1794;
            length = 5;
        } else {
            offset = 30123;
        }
        return decode(offset, '\0', length).intern();
    }

    @Override
    public String getMinSdkVersion() {
        int next = counterB + 41;
        counterA = next % 128;
        // 17988 lies past the table end, so that read falls to decode's catch.
        return decode(next % 2 == 0 ? 1799 : 17988, '\u0459', 5).intern();
    }

    @Override
    public String getMaxSdkVersion() {
        int next = counterB + 99;
        counterA = next % 128;
        // 5934 likewise lies past the table end.
        String version = decode(next % 2 != 0 ? 5934 : 1804, '\0', 5).intern();
        next = counterA + 27;
        counterB = next % 128;
        if (next % 2 != 0) {
            return version;
        }
        // Deliberately fails with an ArithmeticException
        int quotient = 16 / 0;
        return version;
    }

    // Reads length characters from the table at offset and XORs them with the keys
    private static String decode(int offset, char key, int length) {
        try {
        int next = counterA + 121;
        counterB = next % 128;
        char[] chars = new char[length];
        int index = 0;
        while (index < length) {
            // For index 0 the mask term is zero, so the char is just the table value XOR key. The
            // cast keeps the low 16 bits of the long result.
            chars[index] = (char) (encodedChars[offset + index] ^ index * xorKey ^ key);
            index++;
            next = counterA + 37;
            counterB = next % 128;
        }
        return new String(chars);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static void initEncodedChars() {
        try {
            // 1809 chars need 3618 bytes. ISO-8859-1 maps each byte to one value, asCharBuffer
            // pairs them big-endian, and get throws BufferUnderflowException when fewer bytes are
            // present.
            char[] chars = new char[1809];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 1809);
            encodedChars = chars;
            xorKey = 8077341872978777944L;
        } catch (java.nio.BufferUnderflowException absent) {
            // the table's data is not in this build; its strings decode to ""
        } catch (Throwable thrown) {
            // Any other throwable propagates unchanged, and the throw keyword satisfies the
            // compiler's reachability check.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable escapes without a checked
        // declaration.
        throw (T) thrown;
    }

    private int superHashCode() {
        // Returns the superclass hashCode, which bypasses any override in this class.
        return super.hashCode();
    }

}
