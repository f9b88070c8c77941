/*
 * Supplies this connector's name, display name and version strings by XOR-decoding slices of one
 * static character table, and on initialize loads web view scripts and registers an ad listener
 * bound to this instance. The static initializer fills the table and key only when the
 * "com.dralatec" SDK check passes, timing that work through StartTimeStats. Every override, and
 * decodeString on each character, steps two shared static counters. getSdkVersion instead reads a
 * field from the Fyber SDK through getFyberSdkVersion.
 */
package com.dralatec.traceback.integrations.fyber;

import android.content.Context;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;

import java.nio.ByteBuffer;

/**
 * Connects to Fyber, bridging via JS files.
 */
class FyberConnector extends DralatecConnector {

    /**
     * Source characters for decodeString, read by offset and length; stays null until
     * initEncodedStrings assigns it.
     */
    private static char[] encodedChars;

    /**
     * Multiplied by each character's position inside decodeString, so equal source characters at
     * different positions decode differently.
     */
    private static long xorKey;

    /**
     * Shared by all instances and threads without synchronization; every method adds a constant to
     * one counter and stores the result modulo 128 in the other, keeping both in 0..127.
     */
    private static int callCounter;

    private static int stateCounter = 1;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/fyber/b;-><clinit>()V");
        // When this check fails, the table stays null and the key stays zero, so every
        // decodeString call ends in its catch and returns an empty string.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            // Measuring starts before the table load and stops after it under the same key, so the
            // measurement covers only initEncodedStrings.
            startTimeStats.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/fyber/b;-><clinit>()V");
            initEncodedStrings();
            startTimeStats.stopMeasure("Lcom/dralatec/traceback/integrations/fyber/b;-><clinit>()V");
        }
    }

    FyberConnector(Context context, IAgent agent) {
        super(context, agent);
    }

    @Override
    public void initialize() {
        // The three slices are contiguous in the table: 0 to 2555, 2556 to 2569 and 2570 to 2572.
        // The first two use nonzero keys and the third uses key zero.
        loadWebViewJs(decodeString(0, '\u0182', 2556).intern(), decodeString(2556, '\ue265', 14).intern(), decodeString(2570, '\0', 3).intern());
        // The listener receives this connector, so ad events can reach this instance after
        // initialize.
        addAdListener(new FyberConnectorAdListener(this));
        int next = stateCounter + 1;
        callCounter = next % 128;
        int parity = next % 2;
    }

    @Override
    public String getConnectorName() {
        // Worked trace: with callCounter at 2 after initialize, next is 45, so stateCounter
        // becomes 45 and the name is read from the five characters at 2573.
        int next = callCounter + 43;
        stateCounter = next % 128;
        int parity = next % 2;
        String intern = decodeString(2573, '\0', 5).intern();
        int after = stateCounter + 99;
        callCounter = after % 128;
        if (after % 2 != 0) {
            // Deliberately dereferences null
            ((FyberConnector) null).superHashCode();
            return intern;
        }
        return intern;
    }

    @Override
    public String getConnectorDisplayName() {
        int next = callCounter + 113;
        stateCounter = next % 128;
        int offset;
        int length;
        // The parity of the stepped counter picks which slice is decoded, so the result depends on
        // earlier calls as well as this one.
        if (next % 2 != 0) {
            offset = 2578;
            length = 5;
        } else {
            offset = 27989;
            length = 3;
        }
        String intern = decodeString(offset, '\0', length).intern();
        int after = callCounter + 107;
        stateCounter = after % 128;
        if (after % 2 != 0) {
            return intern;
        }
        // Deliberately dereferences null
        int unused = ((Object[]) null).length;
        return intern;
    }

    @Override
    public String getConnectorVersion() {
        int next = callCounter + 81;
        stateCounter = next % 128;
        // The offset is 2583 when next is odd and 12305 otherwise; both branches decode five
        // characters with key zero.
        String intern = decodeString(next % 2 != 0 ? 2583 : 12305, '\0', 5).intern();
        int after = callCounter + 107;
        stateCounter = after % 128;
        int parity = after % 2;
        return intern;
    }

    @Override
    public String getSdkVersion() {
        int next = stateCounter + 19;
        callCounter = next % 128;
        String sdkVersion;
        if (next % 2 != 0) {
            sdkVersion = getFyberSdkVersion();
            // Deliberately divides by zero
            int unused = 55 / 0;
        } else {
            sdkVersion = getFyberSdkVersion();
        }
        int after = callCounter + 39;
        stateCounter = after % 128;
        int parity = after % 2;
        return sdkVersion;
    }

    @Override
    public String getMinAgentVersion() {
        int next = stateCounter + 55;
        callCounter = next % 128;
        // The key is fixed for both offsets, and only the start position depends on the counter
        // parity.
        return decodeString(next % 2 != 0 ? 17591 : 2588, '\u826f', 5).intern();
    }

    @Override
    public String getMinSdkVersion() {
        int next = stateCounter + 77;
        callCounter = next % 128;
        int offset;
        int length;
        if (next % 2 != 0) {
            offset = 25373;
            length = 3;
        } else {
            offset = 2593;
            length = 5;
        }
        String intern = decodeString(offset, '\u6ed8', length).intern();
        int after = stateCounter + 61;
        callCounter = after % 128;
        if (after % 2 == 0) {
            return intern;
        }
        // Deliberately dereferences null
        int unused = ((Object[]) null).length;
        return intern;
    }

    @Override
    public String getMaxSdkVersion() {
        int next = stateCounter + 19;
        callCounter = next % 128;
        int offset;
        int length;
        if (next % 2 == 0) {
            offset = 2598;
            length = 6;
        } else {
            offset = 3264;
            length = 25;
        }
        return decodeString(offset, '\0', length).intern();
    }

    /**
     * XOR-decodes a slice of the encoded character table.
     */
    private static String decodeString(int offset, char key, int length) {
        try {
        int next = stateCounter + 73;
        callCounter = next % 128;
        char[] cArr;
        int index;
        if (next % 2 != 0) {
            // Both branches allocate the full length. When index starts at 1, slot 0 keeps its
            // default zero character.
            cArr = new char[length];
            index = 1;
        } else {
            cArr = new char[length];
            index = 0;
        }
        for (; index < length; index++) {
            int step = callCounter + 63;
            stateCounter = step % 128;
            int parity = step % 2;
            // Output character i is table[offset + i] XOR (i * xorKey) XOR key, cut to 16 bits. At
            // i = 0 the product is zero, so only the key applies.
            cArr[index] = (char) (encodedChars[offset + index] ^ index * xorKey ^ key);
        }
        return new String(cArr);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static void initEncodedStrings() {
        try {
            char[] cArr = new char[2604];
            // The bytes are read as big-endian UTF-16 chars, two bytes per entry, filling exactly
            // 2604 entries or throwing.
            ByteBuffer.wrap("".getBytes("ISO-8859-1")).asCharBuffer().get(cArr, 0, 2604);
            encodedChars = cArr;
            xorKey = 4861302282943982887L;
        } catch (java.nio.BufferUnderflowException absent) {
            // the table's data is not in this build; its strings decode to ""
        } catch (Throwable thrown) {
            // A checked exception passes through the static initializer without being wrapped.
            throw rethrow(thrown);
        }
    }

    public static String getFyberSdkVersion() {
        Logger.d("Fyber|SafeDK: SField> Lcom/fyber/a;->a:Ljava/lang/String;");
        // If the Fyber SDK is disabled, a generated empty String is returned and the field below
        // is never read.
        if (!DexBridge.isSDKEnabled("com.fyber")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.fyber", "Lcom/fyber/a;->a:Ljava/lang/String;");
        // The read sits between startMeasure and stopMeasure with the same key, so only this field
        // access is timed.
        String str = com.fyber.a_2.a;
        startTimeStats.stopMeasure("Lcom/fyber/a;->a:Ljava/lang/String;");
        return str;
    }

    /**
     * Rethrows any throwable unchanged, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked at run time, so the original throwable is thrown unchanged.
        // Because the method is declared to return RuntimeException, callers can write "throw
        // rethrow(t)" as a statement the compiler treats as ending the block.
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
