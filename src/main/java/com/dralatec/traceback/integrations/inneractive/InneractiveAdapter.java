/*
 * Connects the Inneractive ad SDK to the connector base class. initialize registers three
 * integration listeners, and the getters report a name, a display name, versions and a supported
 * SDK range. Most text values come from decodeString, which maps codes through a static char table
 * using a key and an offset, reading its input back to front. The static initializer fills that
 * table and the mode flags only when DexBridge reports this package's SDK id as enabled. Two
 * static counters are advanced modulo 128 on most paths and shared by every instance and static
 * method here.
 */
package com.dralatec.traceback.integrations.inneractive;

import com.dralatec.traceback.DralatecConnector;

import android.content.Context;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.IAgent;

public final class InneractiveAdapter extends DralatecConnector {



    public InneractiveAdapter(Context context, IAgent agent) {
        super(context, agent);
    }

    @Override
    public final void initialize() {
        // Registers three integrations in a fixed order (fullscreen, standard, listener), each
        // constructed with this adapter.
        addAdListener(new InneractiveFullscreenIntegration(this));
        addAdListener(new InneractiveIntegration(this));
        addAdListener(new InneractiveListenerIntegration(this));
        int i = sequenceCounter + 41;
        guardCounter = i % 128;
        if (i % 2 == 0) {
            int guard = 99 / 0;
        }
    }

    @Override
    public final String getConnectorName() {
        int i = sequenceCounter + 5;
        guardCounter = i % 128;
        // The decoded text is interned, so repeated calls return the same String instance for
        // equal text.
        String name = decodeString(null, 127, null, "").intern();
        int j = guardCounter + 37;
        sequenceCounter = j % 128;
        return name;
    }

    @Override
    public final String getConnectorDisplayName() {
        int i = sequenceCounter + 53;
        guardCounter = i % 128;
        // The offset depends on the parity of i: when sequenceCounter is 0, i is 53, which is odd,
        // so 127 is used; an even i selects 10.
        String displayName = decodeString(null, i % 2 != 0 ? 127 : 10, null, "").intern();
        int j = guardCounter + 119;
        sequenceCounter = j % 128;
        if (j % 2 != 0) {
            ((InneractiveAdapter) null).superHashCode();
        }
        return displayName;
    }

    @Override
    public final String getConnectorVersion() {
        int i = guardCounter + 83;
        sequenceCounter = i % 128;
        String version = decodeString(null, 127, null, "").intern();
        int j = guardCounter + 3;
        sequenceCounter = j % 128;
        if (j % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return version;
    }

    @Override
    public final String getSdkVersion() {
        int i = sequenceCounter + 93;
        guardCounter = i % 128;
        // Unlike the other getters, this value comes from the live SDK rather than from the decode
        // table.
        String version = getInneractiveSdkVersion();
        if (i % 2 == 0) {
            ((InneractiveAdapter) null).superHashCode();
        }
        int j = guardCounter + 83;
        sequenceCounter = j % 128;
        if (j % 2 != 0) {
            int guard = 49 / 0;
        }
        return version;
    }

    @Override
    public final String getMinAgentVersion() {
        int i = guardCounter + 67;
        sequenceCounter = i % 128;
        // The offset is 111 when i is odd and 127 when i is even; for example, guardCounter 1
        // gives i = 68, which selects 127.
        return decodeString(null, i % 2 != 0 ? 111 : 127, null, "").intern();
    }

    @Override
    public final String getMinSdkVersion() {
        int i = sequenceCounter + 113;
        guardCounter = i % 128;
        String version = decodeString(null, 127, null, "").intern();
        int j = guardCounter + 49;
        sequenceCounter = j % 128;
        if (j % 2 != 0) {
            int guard = 15 / 0;
        }
        return version;
    }

    @Override
    public final String getMaxSdkVersion() {
        int i = guardCounter + 81;
        sequenceCounter = i % 128;
        String version = decodeString(null, 127, null, "").intern();
        int j = guardCounter + 91;
        sequenceCounter = j % 128;
        if (j % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return version;
    }

    // SafeDK-instrumented call to InneractiveAdManager.getVersion()
    public static String getInneractiveSdkVersion() {
        // Logs each call before checking whether the SDK is enabled, so disabled calls are logged
        // too.
        Logger.d("Inneractive|SafeDK: Call> Lcom/fyber/inneractive/sdk/external/InneractiveAdManager;->getVersion()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.inneractive")) {
            // When the SDK is disabled, the real getVersion is never invoked, and DexBridge
            // supplies a placeholder String instead.
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        // The timing is keyed by the same method signature passed to stopMeasure, so the two
        // strings must stay identical.
        instance.startMeasure("com.inneractive",
                "Lcom/fyber/inneractive/sdk/external/InneractiveAdManager;->getVersion()Ljava/lang/String;");
        String version = InneractiveAdManager.getVersion();
        instance.stopMeasure("Lcom/fyber/inneractive/sdk/external/InneractiveAdManager;->getVersion()Ljava/lang/String;");
        return version;
    }

    /**
     * Subtracted from every table entry in decodeString to produce the output char.
     */
    private static int decodeKey = 222;

    // counters mutated along every path to drive the opaque branches
    private static int guardCounter = 1;

    private static int sequenceCounter = 0;

    /**
     * Selects the char-array branch of decodeString, but only when reverseMode is false.
     */
    private static boolean plainMode;

    private static boolean reverseMode;

    private static char[] decodeTable;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/inneractive/r;-><clinit>()V");
        // Without this gate being passed, decodeTable stays null and both mode flags stay false,
        // so decodeString takes its plainCodes branch.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/inneractive/r;-><clinit>()V");
            initStaticState();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/inneractive/r;-><clinit>()V");
        }
    }

    static void initStaticState() {
        // Both flags are set to true here, so reverseMode wins and decodeString reads the
        // encodedBytes argument.
        decodeTable = new char[]{};
        plainMode = true;
        reverseMode = true;
    }

    // Decodes a string from the lookup table, reading the input back to front
    private static String decodeString(int[] plainCodes, int keyOffset, String plainString, String encodedBytes) {
        try {
        try {
            // ISO-8859-1 maps each char to one byte, so the byte count equals the string length.
            byte[] bytes = ((encodedBytes != null)) ? encodedBytes.getBytes("ISO-8859-1") : null;
            char[] chars = null;
            if (plainString != null) {
                sequenceCounter = (guardCounter + 57) % 128;
                chars = plainString.toCharArray();
                sequenceCounter = (guardCounter + 43) % 128;
            }
            char[] table = decodeTable;
            int key = decodeKey;
            char[] result;
            int i;

            if (reverseMode) {
                sequenceCounter = (guardCounter + 73) % 128;
                // Parity decides whether output index 0 is filled. With guardCounter 1,
                // sequenceCounter becomes 74, which is even, so the loop starts at 0; with
                // guardCounter 2 it becomes 75, and result[0] stays '\0'.
                if ((sequenceCounter & 1) == 0) {
                    result = new char[bytes.length];
                    i = 0;
                } else {
                    result = new char[bytes.length];
                    i = 1;
                }
                for (; i < result.length; i++) {
                    // Output position i takes the input byte at position length-1-i, so the text
                    // comes out reversed; the offset is added here but subtracted in the other two
                    // branches.
                    result[i] = (char)(table[bytes[bytes.length - 1 - i] + keyOffset] - key);
                }
            } else if (plainMode) {
                sequenceCounter = (guardCounter + 53) % 128;
                if ((sequenceCounter & 1) == 0) {
                    result = new char[chars.length];
                    i = 0;
                } else {
                    result = new char[chars.length];
                    i = 1;
                }
                for (; i < result.length; i++) {
                    result[i] = (char)(table[chars[chars.length - 1 - i] - keyOffset] - key);
                }
            } else {
                // Reached when neither flag is set; plainCodes is then required, and the null
                // passed by every caller raises an exception that the catch blocks below handle.
                result = new char[plainCodes.length];
                for (i = 0; i < result.length; i++) {
                    guardCounter = (sequenceCounter + 13) % 128;
                    result[i] = (char)(table[plainCodes[result.length - 1 - i] - keyOffset] - key);
                }
            }
            return new String(result);
        } catch (Throwable throwable) {
            // Rethrows the original Throwable without wrapping it, so an Exception reaches the
            // outer catch and an Error propagates to the caller.
            sneakyThrow(throwable);
        }
        return null;
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable tr) throws T {
        // The unchecked cast lets a checked exception leave a method without declaring it; the
        // declared RuntimeException return is never produced.
        throw (T)tr;
    }

    /**
     * Calls the superclass hashCode directly, bypassing any override in this class.
     */
    private int superHashCode() {
        return super.hashCode();
    }

}
