/*
 * Connects the Tapjoy ad SDK to the DralatecConnector base class. initialize passes three decoded
 * strings to the inherited loadWebViewJs and registers a TapjoyAdListener, and the getters report
 * a name and version bounds. Each fixed string comes from decodeString, which XORs a slice of the
 * static char table that initStaticData fills once during class initialization. getSdkVersion
 * instead asks Tapjoy itself through the timed tapjoyGetVersion wrapper. The static counters
 * flipState and flipCounter are rewritten modulo 128 by most methods, so their values depend on
 * the order of calls.
 */
package com.dralatec.traceback.integrations.tapjoy;

import android.content.Context;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;
import com.tapjoy.Tapjoy;

import java.nio.ByteBuffer;

public class TapjoyConnector extends DralatecConnector {
        /**
         * Table read by decodeString. It stays null unless initStaticData completes, and then any
         * non-empty decode throws inside decodeString's try and yields the empty string.
         */
        private static char[] encodedChars;
        private static long decodeKey;
        /**
         * Shared step counters: a method adds a constant to one counter and stores the sum modulo
         * 128, often in the other. For example, initialize with flipCounter at 0 sets flipState to
         * 11.
         */
        private static int flipCounter;
        private static int flipState = 1;

        static {
                Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/tapjoy/a;-><clinit>()V");
                // The table is loaded, with the load timed through StartTimeStats, only when
                // DexBridge reports the com.dralatec SDK enabled; otherwise encodedChars stays
                // null.
                if (DexBridge.isSDKEnabled("com.dralatec")) {
                        StartTimeStats instance = StartTimeStats.getInstance();
                        instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/tapjoy/a;-><clinit>()V");
                        initStaticData();
                        instance.stopMeasure("Lcom/dralatec/traceback/integrations/tapjoy/a;-><clinit>()V");
                }
        }

        public TapjoyConnector(Context ctx, IAgent agent) { super(ctx, agent); }

        @Override
        public void initialize() {
                // Three adjacent slices of the table (indices 0–2691, 2692–2706 and 2707–2709) are
                // decoded and interned before being handed to loadWebViewJs.
                loadWebViewJs(decodeString(2692, '\u1f1d', 0).intern(), decodeString(15, '\0', 2692).intern(), decodeString(3, '\0', 2707).intern());
                // The listener is bound to this connector and is registered only after
                // loadWebViewJs has received its strings.
                addAdListener(new TapjoyAdListener(this));
                int step = flipCounter + 11;
                flipState = step % 128;
                if ((step % 2 != 0 ? 51 : 3) != 51) {
                        try {
                                ((TapjoyConnector) null).superHashCode();
                                return;
                        } catch (Throwable e) {
                                throw e;
                        }
                }
        }

        @Override
        public String getConnectorName() {
                int step = flipState + 29;
                flipCounter = step % 128;
                int parity = step % 2;
                int fallback = 41;
                int length;
                int offset;
                if ((parity != 0 ? 7 : 41) != 41) {
                        length = 49;
                        offset = 13738;
                } else {
                        length = 6;
                        offset = 2710;
                }
                String name = decodeString(length, '\u2b99', offset).intern();
                int nextStep = flipCounter + 45;
                flipState = nextStep % 128;
                if ((nextStep % 2 != 0 ? 13 : fallback) != 13) {
                        try {
                                int trap = 37 / 0;
                                return name;
                        } catch (Throwable e) {
                                throw e;
                        }
                }
                return name;
        }

        @Override
        public String getConnectorDisplayName() {
                int step = flipCounter + 23;
                flipState = step % 128;
                int length;
                int offset;
                if ((step % 2 == 0 ? 21 : 1) != 1) {
                        length = 106;
                        offset = 18951;
                } else {
                        length = 6;
                        offset = 2710;
                }
                String name = decodeString(length, '\u2b99', offset).intern();
                int nextStep = flipState + 9;
                flipCounter = nextStep % 128;
                if ((nextStep % 2 != 0 ? 44 : 71) != 71) {
                        try {
                                ((TapjoyConnector) null).superHashCode();
                                return name;
                        } catch (Throwable e) {
                                throw e;
                        }
                }
                return name;
        }

        @Override
        public String getConnectorVersion() {
                int step = flipCounter + 109;
                flipState = step % 128;
                int parity = step % 2;
                String version = decodeString(5, '\u5ad7', 2716).intern();
                int nextStep = flipState + 63;
                flipCounter = nextStep % 128;
                int nextParity = nextStep % 2;
                return version;
        }

        @Override
        public String getSdkVersion() {
                int step = flipCounter + 109;
                flipState = step % 128;
                int parity = step % 2;
                // Unlike the other getters, this value is not decoded from the table but reported
                // by the Tapjoy SDK at run time.
                String version = tapjoyGetVersion();
                int nextStep = flipCounter + 45;
                flipState = nextStep % 128;
                int nextParity = nextStep % 2;
                return version;
        }

        @Override
        public String getMinAgentVersion() {
                int step = flipCounter + 113;
                flipState = step % 128;
                int parity = step % 2;
                // Decodes the five chars at 2721–2725, right after getConnectorVersion's slice.
                String version = decodeString(5, '\ue087', 2721).intern();
                int nextStep = flipState + 1;
                flipCounter = nextStep % 128;
                if ((nextStep % 2 == 0 ? 0 : 1) != 0) {
                        try {
                                ((TapjoyConnector) null).superHashCode();
                                return version;
                        } catch (Throwable e) {
                                throw e;
                        }
                }
                return version;
        }

        @Override
        public String getMinSdkVersion() {
                int step = flipCounter + 85;
                flipState = step % 128;
                int parity = step % 2;
                // Decodes the six chars at 2726–2731, which leads directly into getMaxSdkVersion's
                // slice.
                String version = decodeString(6, '\u409a', 2726).intern();
                int nextStep = flipState + 101;
                flipCounter = nextStep % 128;
                int nextParity = nextStep % 2;
                return version;
        }

        @Override
        public String getMaxSdkVersion() {
                int step = flipCounter + 53;
                flipState = step % 128;
                int parity = step % 2;
                // This slice, 2732–2737, ends at the table's last index, 2737.
                String version = decodeString(6, '\0', 2732).intern();
                int nextStep = flipState + 89;
                flipCounter = nextStep % 128;
                if ((nextStep % 2 != 0 ? 5 : 79) != 79) {
                        try {
                                int trap = 79 / 0;
                                return version;
                        } catch (Throwable e) {
                                throw e;
                        }
                }
                return version;
        }

        // Decodes a slice of the embedded character table, XOR-ing each char with the index-scaled key and the given char key.
        private static String decodeString(int length, char key, int start) {
            try {
                int step = flipState + 97;
                flipCounter = step % 128;
                int parity = step % 2;
                char[] chars = new char[length];
                int loopStep = flipState + 73;
                flipCounter = loopStep % 128;
                if (loopStep % 2 != 0) {}
                int index = 0;
                while (true) {
                        // The loop ends once index reaches length, so a length of 0 returns an
                        // empty string without reading encodedChars.
                        if ((index < length ? 1 : 0) != 1) {
                                String retStr = new String(chars);
                                int endStep = flipState + 97;
                                flipCounter = endStep % 128;
                                if ((endStep % 2 != 0 ? 6 : 29) != 6) {
                                        return retStr;
                                }
                                try {
                                        int trap = 23 / 0;
                                        return retStr;
                                } catch (Throwable e) {
                                        throw e;
                                }
                        }
                        // index * decodeKey is computed as a long before either XOR, and the long
                        // result is narrowed to int and then to char, so only its low 16 bits
                        // survive. At index 0 that product is zero, so the output char is just the
                        // table char XOR key.
                        chars[index] = (char) (int) (encodedChars[start + index] ^ index * decodeKey ^ key);
                        index++;
                        int innerStep = flipCounter + 109;
                        flipState = innerStep % 128;
                        int innerParity = innerStep % 2;
                }
            } catch (Exception absent) {
                // the hidden string's data is not in this build
                return "";
            }
        }

        /**
         * Wraps Tapjoy.getVersion with a log line and StartTimeStats timing. When DexBridge
         * reports the SDK disabled, it skips Tapjoy and returns the placeholder String that
         * DexBridge generates.
         */
        public static String tapjoyGetVersion() {
                Logger.d("TapJoy|SafeDK: Call> Lcom/tapjoy/Tapjoy;->getVersion()Ljava/lang/String;");
                if (!DexBridge.isSDKEnabled("")) {
                        return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
                }
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("", "Lcom/tapjoy/Tapjoy;->getVersion()Ljava/lang/String;");
                String version = Tapjoy.getVersion();
                instance.stopMeasure("Lcom/tapjoy/Tapjoy;->getVersion()Ljava/lang/String;");
                return version;
        }

        // Loads the encoded character table and its key.
        static void initStaticData() {
                try {
                        // The 2738 chars are read from the bytes as big-endian pairs (ByteBuffer's
                        // default order), so the array must hold at least 5476 bytes. The slices
                        // decoded in this class run 0–2691, 2692–2706, 2707–2709, 2710–2715,
                        // 2716–2720, 2721–2725, 2726–2731 and 2732–2737, covering every index.
                        char[] chars = new char[2738];
                        ByteBuffer.wrap(""
                                        .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 2738);
                        // Both fields are assigned only after get succeeds, so a short buffer
                        // leaves them unset.
                        encodedChars = chars;
                        decodeKey = 9092833240739876715L;
                } catch (java.nio.BufferUnderflowException absent) {
                    // the table's data is not in this build; its strings decode to ""
                } catch (Throwable thrown) {
                        // Any other failure propagates from initStaticData as the original
                        // throwable. sneakyThrow lets checked ones, such as
                        // UnsupportedEncodingException from getBytes, pass without a throws
                        // clause.
                        throw sneakyThrow(thrown);
                }
        }

        /**
         * T is inferred at the call site, so the unchecked cast lets any throwable pass the
         * compiler's checks. The method never returns normally; its return type only lets callers
         * write throw sneakyThrow(t).
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
        }

        /**
         * Calls DralatecConnector's hashCode directly.
         */
        private int superHashCode() {
                return super.hashCode();
        }
}
