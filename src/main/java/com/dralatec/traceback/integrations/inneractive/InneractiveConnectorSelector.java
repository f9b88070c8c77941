/*
 * Builds the set of ad-SDK connectors this selector holds, and fails construction when none can be
 * used. The constructor picks a class locator from the agent's isProde() flag.
 * ProductionClassLocator refers to the two InneractiveAdManager classes directly, while
 * SandboxClassLocator loads them by name with Class.forName. AdManagerClassLocator probes each
 * class, catching any Throwable, and reports whether it loaded. A found first class adds an
 * InneractiveConnector, and a found second class adds an InneractiveAdapter only if its SDK
 * version lies within the adapter's bounds.
 */
package com.dralatec.traceback.integrations.inneractive;

import android.content.Context;
import android.text.TextUtils;

import com.inneractive.api.ads.sdk.InneractiveAdManager;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.events.MultiConnector;

/**
 * Each chosen connector is handed to the inherited addConnector; the constructor throws rather
 * than leave an instance with nothing added.
 */
class InneractiveConnectorSelector extends MultiConnector {
    /**
     * Mixed into every output char by decodeString; after the cast to char only its low 16 bits
     * take effect.
     */
    private static long decodeKey = -1165066429301701424L;
    private static int scrambleSeed;
    private static int scrambleOffset;

    static {
        scrambleSeed = 1;

        // SafeDK start-up instrumentation
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/inneractive/g;-><clinit>()V");
        // The log line always runs, but the empty safedkClinit hook is timed only when DexBridge
        // reports the SDK enabled.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/inneractive/g;-><clinit>()V");
            safedkClinit();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/inneractive/g;-><clinit>()V");
        }
    }

    InneractiveConnectorSelector(Context context, IAgent agent) {
        super(context, agent);

        // Both locators answer the same two questions, but the sandbox one resolves classes by
        // name at run time instead of through direct class references.
        AdManagerClassLocator adManagerClassLocator = getAgent().isProde() ? new ProductionClassLocator() : new SandboxClassLocator();
        // Set when either branch adds a connector; the final check throws if neither did.
        boolean attached = false;
        if (AdManagerClassLocator.checkSdkAvailable(adManagerClassLocator)) {
            addConnector(new InneractiveConnector(context, agent));
            attached = true;
        }
        if (AdManagerClassLocator.checkAltSdkAvailable(adManagerClassLocator)) {
            final InneractiveAdapter adapter = new InneractiveAdapter(context, agent);
            String version = adapter.getSdkVersion();
            boolean isCompatible = false;
            // TextUtils.isEmpty covers null as well, so a missing version leaves isCompatible
            // false and leads to the exception below rather than skipping the adapter.
            if (!TextUtils.isEmpty(version)) {
                // Both bounds are inclusive: the comparison against the minimum must be zero or
                // positive and against the maximum zero or negative, so a version equal to either
                // bound is accepted.
                isCompatible = getAgent().versionCompare(version, adapter.getMinSdkVersion()) >= 0
                        && getAgent().versionCompare(version, adapter.getMaxSdkVersion()) <= 0;
            }
            if (isCompatible) {
                addConnector(adapter);
                attached = true;
            } else {
                // This throws even when the first connector was already added, so an out-of-range
                // second SDK fails the whole construction; the message joins the connector name,
                // its SDK version and its connector version.
                throw new RuntimeException(adapter.getConnectorName() + decodeString("").intern() + adapter.getSdkVersion() + decodeString("").intern() + adapter.getConnectorVersion());
            }
        }
        if (!attached) {
            // Reached only when neither class was found.
            throw new RuntimeException(decodeString("").intern());
        }
    }

    /**
     * Treats the first input char as a per-string seed and rebuilds each later char from it, so
     * the result is one char shorter than the input; a null input fails at chars[0] and falls into
     * the catch.
     */
    private static String decodeString(String encoded) {
        try {
        int step = scrambleSeed + 65;
        scrambleOffset = step % 128;
        if (step % 2 != 0) {
            ((InneractiveConnectorSelector) null).superHashCode();
        }
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        char charHash = chars[0];
        char[] decoded = new char[chars.length - 1];
        int index = 1;
        while ((index < chars.length ? 'U' : '.') == 'U') {
            int loopStep = scrambleSeed + 99;
            scrambleOffset = loopStep % 128;
            if (loopStep % 2 != 0) {
                decoded[index * 1] = (char) (chars[index] | index + charHash | decodeKey);
                index += 0;
                continue;
            }
            // Output slot index-1 gets the input char XORed with seed times index and with
            // decodeKey, for example four input chars giving three output chars.
            decoded[index - 1] = (char) (chars[index] ^ (charHash * index) ^ decodeKey);
            index++;
        }
        return new String(decoded);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Empty hook whose only caller is the timed section of the static initializer.
     */
    static void safedkClinit() {
    }

    /**
     * Calls the parent class's hashCode on this instance, bypassing any override in this class.
     */
    private int superHashCode() {
        return super.hashCode();
    }

    /**
     * Subclasses supply the two class lookups; the static check methods wrap the private probes so
     * the constructor never calls the lookups itself.
     */
    static abstract class AdManagerClassLocator {

        /**
         * Passed together to TeaDecoder.decrypt as its four key values for every pair of chars.
         */
        private static char decodeKeyA = '\u89f8';
        private static char decodeKeyB = '\u7a6b';
        private static char decodeKeyC = '\ua37c';
        private static char decodeKeyD = '\u4b2d';
        private static int scrambleSeed;
        private static int scrambleOffset;

        static {
            scrambleSeed = 1;

            // SafeDK start-up instrumentation
            Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/inneractive/g$a;-><clinit>()V");
            if (DexBridge.isSDKEnabled("com.dralatec")) {
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/inneractive/g$a;-><clinit>()V");
                safedkClinit();
                instance.stopMeasure("Lcom/dralatec/traceback/integrations/inneractive/g$a;-><clinit>()V");
            }
        }

        /**
         * Private, so only classes nested in the enclosing class can extend this locator.
         */
        private AdManagerClassLocator() {
        }

        abstract Class getSdkClass();

        abstract Class getAltSdkClass();

        /**
         * The returned value comes straight from isSdkAvailable; the surrounding arithmetic only
         * updates the static counters, keeping each in 0 to 127 with % 128.
         */
        static boolean checkSdkAvailable(AdManagerClassLocator locator) {
            int step = scrambleSeed + 25;
            scrambleOffset = step % 128;
            boolean available = locator.isSdkAvailable();
            if (step % 2 != 0) {
                ((AdManagerClassLocator) null).superHashCode();
            }
            int next = scrambleSeed + 41;
            scrambleOffset = next % 128;
            int i = next % 2;
            return available;
        }

        static boolean checkAltSdkAvailable(AdManagerClassLocator locator) {
            int step = scrambleOffset + 73;
            scrambleSeed = step % 128;
            int i = step % 2;
            boolean available = locator.isAltSdkAvailable();
            int next = scrambleOffset + 69;
            scrambleSeed = next % 128;
            if (next % 2 == 0) {
                ((AdManagerClassLocator) null).superHashCode();
            }
            return available;
        }

        /**
         * Catches Throwable rather than Exception because a missing class can surface as an Error
         * such as NoClassDefFoundError; a debug line is logged on both outcomes.
         */
        private boolean isSdkAvailable() {
            int step = scrambleSeed + 73;
            scrambleOffset = step % 128;
            int i = step % 2;
            try {
                getSdkClass();
                LogUtils.LogDebug(decodeString("").intern(), decodeString("").intern());
            } catch (Throwable t) {
                LogUtils.LogDebug(decodeString("").intern(), decodeString("").intern());
                return false;
            }
            int next = scrambleOffset + 85;
            scrambleSeed = next % 128;
            if (next % 2 == 0) {
                ((AdManagerClassLocator) null).superHashCode();
            }
            return true;
        }

        /**
         * Same probe as isSdkAvailable but for the second class, reporting through a flag that is
         * set only after getAltSdkClass returns.
         */
        private boolean isAltSdkAvailable() {
            boolean available = false;
            int step = scrambleOffset + 31;
            scrambleSeed = step % 128;
            int i = step % 2;
            try {
                getAltSdkClass();
                LogUtils.LogDebug(decodeString("").intern(), decodeString("").intern());
                int next = scrambleSeed + 107;
                scrambleOffset = next % 128;
                int i2 = next % 2;
                available = true;
            } catch (Throwable t) {
                LogUtils.LogDebug(decodeString("").intern(), decodeString("").intern());
            }
            return available;
        }

        /**
         * Decrypts the input two chars at a time through the shared pair buffer, so the input
         * length must be even; an odd length reads past the end and lands in the catch.
         */
        private static String decodeString(String encoded) {
            try {
            int step = scrambleSeed + 81;
            scrambleOffset = step % 128;
            int i = step % 2;
            char[] chars = encoded != null ? encoded.toCharArray() : null;
            char[] decoded = new char[chars.length];
            char[] pair = new char[2];
            for (int index = 0; index < chars.length; index += 2) {
                pair[0] = chars[index];
                pair[1] = chars[index + 1];
                TeaDecoder.decrypt(pair, decodeKeyA, decodeKeyB, decodeKeyC, decodeKeyD);
                decoded[index] = pair[0];
                decoded[index + 1] = pair[1];
            }
            // the first decoded char holds the length of the text
            char length = decoded[0];
            // The stored length must fit in the remaining decoded chars, so eight input chars
            // allow a length of at most seven; a larger value makes the String constructor throw
            // into the catch.
            String s = new String(decoded, 1, length);
            int next = scrambleOffset + 51;
            scrambleSeed = next % 128;
            int i2 = next % 2;
            int i3 = i2 == 0 ? 91 / 0 : 1;

            return s;
            } catch (Exception absent) {
                // the hidden string's data is not in this build
                return "";
            }
        }

        static void safedkClinit() {
        }

        private int superHashCode() {
            return super.hashCode();
        }
    }

    /**
     * Direct class literals resolve when these methods run, so a missing SDK raises a linkage
     * error at that point, which the probes catch.
     */
    static final class ProductionClassLocator extends AdManagerClassLocator {

        @Override
        Class getSdkClass() {
            return InneractiveAdManager.class;
        }

        @Override
        Class getAltSdkClass() {
            // Fully qualified because it shares its simple name with the imported
            // InneractiveAdManager from another package.
            return com.fyber.inneractive.sdk.external.InneractiveAdManager.class;
        }
    }

    /**
     * Resolving by name keeps this class free of compile-time links to either SDK, so a missing
     * class shows up only as the exception that Class.forName throws.
     */
    static final class SandboxClassLocator extends AdManagerClassLocator {

        /**
         * Mixed into each output char by this class's decodeString in place of the outer class's
         * key.
         */
        private static long keyMask = 8651676463741869551L;
        private static int seed;
        private static int stateSlot2;

        static {
            seed = 1;

            // SafeDK start-up instrumentation
            Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/inneractive/g$b;-><clinit>()V");
            if (DexBridge.isSDKEnabled("com.dralatec")) {
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/inneractive/g$b;-><clinit>()V");
                safedkClinit();
                instance.stopMeasure("Lcom/dralatec/traceback/integrations/inneractive/g$b;-><clinit>()V");
            }
        }

        @Override
        Class getSdkClass() {
            try {
                int step = stateSlot2 + 81;
                seed = step % 128;
                int i = step % 2;

                // Class.forName throws the checked ClassNotFoundException, which sneakyThrow
                // passes on unchanged to the probe's catch.
                Class forName = Class.forName(decodeString("").intern());
                int next = stateSlot2 + 53;
                seed = next % 128;
                int i3 = next % 2;

                return forName;
            } catch (Throwable t) {
                // sneakyThrow itself throws, so the outer throw never executes and only tells the
                // compiler that this path ends here.
                throw sneakyThrow(t);
            }
        }

        @Override
        Class getAltSdkClass() {
            try {
                int step = stateSlot2 + 107;
                seed = step % 128;
                Class forName;
                if (step % 2 == 0) {
                    forName = Class.forName(decodeString("").intern());
                    ((SandboxClassLocator) null).superHashCode();
                } else {
                    forName = Class.forName(decodeString("").intern());
                }
                int next = seed + 83;
                stateSlot2 = next % 128;
                int i3 = next % 2;

                return forName;
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }

        /**
         * Uses the same seed-char scheme as the outer class's decodeString, with keyMask as the
         * key; the counters are only updated for non-null input.
         */
        private static String decodeString(String encoded) {
            try {
            Object source = encoded;
            if (encoded != null) {
                source = encoded.toCharArray();
                int step = seed + 57;
                stateSlot2 = step % 128;
                int i = step % 2;
            }
            char[] chars = (char[]) source;
            char charHash = chars[0];
            char[] decoded = new char[chars.length - 1];
            int index = 1;
            while ((index < chars.length ? 85 : 78) != 78) {
                int step = stateSlot2 + 77;
                seed = step % 128;
                int i3 = step % 2;
                if ((i3 == 0 ? 'N' : 76) != 'N') {
                    // Output slot index-1 gets the input char XORed with index times the seed char
                    // and with keyMask, truncated to 16 bits.
                    decoded[index - 1] = (char) (chars[index] ^ (index * charHash) ^ keyMask);
                    index++;
                    continue;
                }
                decoded[index - 1] = (char) ((chars[index] ^ (index << charHash)) / keyMask);
                index += 76;
            }
            return new String(decoded);
            } catch (Exception absent) {
                // the hidden string's data is not in this build
                return "";
            }
        }

        static void safedkClinit() {
        }

        // rethrows checked exceptions such as ClassNotFoundException without declaring them
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is erased, so no ClassCastException occurs and the original throwable
            // keeps its type and stack trace.
            throw (T) thrown;
        }

        /**
         * Calls the parent class's hashCode on this instance, bypassing any override in this
         * class.
         */
        private int superHashCode() {
            return super.hashCode();
        }
    }
}
