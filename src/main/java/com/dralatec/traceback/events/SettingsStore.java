/*
 * Holds one set of settings, a token, a secret, a nullable value and five boolean flags, each read
 * and written through its own accessor pair. Every accessor also moves two static counters,
 * flowSeed and flowState, which all instances share and which stay in 0 to 127 by modulo 128. Many
 * accessors pick a branch by the parity of the new count. The static initializer runs safeDkClinit
 * only when the SDK check passes, and that call fills the table and flags that decodeString reads.
 * Static initialization finishes before any constructor runs, so the secret's initial value is
 * decoded with whatever state that step left.
 */
package com.dralatec.traceback.events;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public final class SettingsStore {
    /**
     * Lookup table indexed by decodeString; it stays null unless safeDkClinit has run.
     */
    private static char[] decodeTable;
    /**
     * Subtracted from each char looked up in the table to give the output char.
     */
    private static int decodeOffset = 124;
    /**
     * Selects the char-source path in decodeString, but only when readBytes is false.
     */
    private static boolean readChars;
    /**
     * Selects the byte-source path; decodeString checks it first, so it wins when both flags are
     * set.
     */
    private static boolean readBytes;
    /**
     * Every accessor of every instance updates these two counters, each time as a sum reduced
     * modulo 128.
     */
    private static int flowState;
    private static int flowSeed = 1;
    /**
     * Starts as an empty string, not null.
     */
    private String token = "";
    /**
     * The initial value comes from decodeString given only a byte source, so it follows the byte
     * path when readBytes is set.
     */
    private String secret = decodeString(127, null, null, "\u0083\u0086\u0085\u0084\u0083\u0082\u0081").intern();
    private boolean enabled = true;
    private boolean visible = true;
    /**
     * The only string setting that starts null; getValue returns null until setValue stores
     * something.
     */
    private String value = null;
    private boolean active = false;
    private boolean muted = true;
    private boolean locked = true;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/db;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/db;-><clinit>()V");
            safeDkClinit();
            instance.stopMeasure("Lcom/dralatec/traceback/i/db;-><clinit>()V");
        }
    }

    /**
     * With flowSeed at its starting value 1, next is 28, so flowState becomes 28 before the parity
     * test.
     */
    public final String getToken() {
        int next = flowSeed + 27;
        flowState = next % 128;
        String result;
        if (next % 2 == 0) {
            result = this.token;
        } else {
            result = this.token;
            // deliberately throws NullPointerException
            ((SettingsStore) null).superHashCode();
        }
        // flowSeed is derived from the flowState just set; for example, 28 + 47 gives 75.
        flowSeed = (flowState + 47) % 128;
        return result;
    }

    public final void setToken(String token) {
        flowState = (flowSeed + 103) % 128;
        this.token = token;
        flowState = (flowSeed + 123) % 128;
    }

    /**
     * Only the two secret accessors are synchronized, so only they hold the instance lock. The
     * counters are static and shared across instances, which a lock on one instance does not
     * cover.
     */
    public final synchronized String getSecret() {
        flowState = (flowSeed + 77) % 128;
        String result = this.secret;
        int next = flowState + 119;
        flowSeed = next % 128;
        if (next % 2 != 0) {
            return result;
        }
        // deliberately throws ArithmeticException
        int zero = 77 / 0;
        return result;
    }

    public final synchronized void setSecret(String secret) {
        flowSeed = (flowState + 49) % 128;
        this.secret = secret;
        int next = flowState + 81;
        flowSeed = next % 128;
        if (next % 2 != 0) {
            return;
        }
        ((SettingsStore) null).superHashCode();
    }

    /**
     * Both counter updates derive from flowState, so the second assignment overwrites the first
     * flowSeed value.
     */
    public final boolean isEnabled() {
        flowSeed = (flowState + 91) % 128;
        boolean result = this.enabled;
        flowSeed = (flowState + 83) % 128;
        return result;
    }

    /**
     * flowState takes next modulo 128 before the parity test, and flowSeed is derived from it
     * after the write.
     */
    public final void setEnabled(boolean enabled) {
        int next = flowSeed + 107;
        flowState = next % 128;
        if (next % 2 != 0) {
            this.enabled = enabled;
            // deliberately throws NullPointerException
            int length = ((Object[]) null).length;
        } else {
            this.enabled = enabled;
        }
        flowSeed = (flowState + 121) % 128;
    }

    public final boolean isVisible() {
        flowState = (flowSeed + 125) % 128;
        boolean result = this.visible;
        flowState = (flowSeed + 49) % 128;
        return result;
    }

    public final void setVisible(boolean visible) {
        int next = flowState + 23;
        flowSeed = next % 128;
        if (next % 2 != 0) {
            this.visible = visible;
        } else {
            this.visible = visible;
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Returns the stored reference unchanged, so null comes back until setValue has run.
     */
    public final String getValue() {
        int next = flowSeed + 93;
        flowState = next % 128;
        String result;
        if (next % 2 == 0) {
            result = this.value;
        } else {
            result = this.value;
            ((SettingsStore) null).superHashCode();
        }
        return result;
    }

    public final void setValue(String value) {
        int next = flowSeed + 21;
        flowState = next % 128;
        if (next % 2 != 0) {
            this.value = value;
            int length = ((Object[]) null).length;
        } else {
            this.value = value;
        }
    }

    public final boolean isActive() {
        int next = flowState + 89;
        flowSeed = next % 128;
        boolean result;
        if (next % 2 == 0) {
            result = this.active;
            ((SettingsStore) null).superHashCode();
        } else {
            result = this.active;
        }
        return result;
    }

    public final void setActive(boolean active) {
        flowState = (flowSeed + 65) % 128;
        this.active = active;
        int next = flowState + 101;
        flowSeed = next % 128;
        if (next % 2 != 0) {
            return;
        }
        ((SettingsStore) null).superHashCode();
    }

    /**
     * Two parity tests run here, on flowSeed + 77 and on flowSeed + 61. Both addends are odd and
     * flowSeed does not change in between, so the two sums always share parity.
     */
    public final boolean isMuted() {
        int next = flowSeed + 77;
        flowState = next % 128;
        boolean result;
        if (next % 2 == 0) {
            result = this.muted;
        } else {
            result = this.muted;
            int length = ((Object[]) null).length;
        }
        int after = flowSeed + 61;
        flowState = after % 128;
        if (after % 2 != 0) {
            ((SettingsStore) null).superHashCode();
            return result;
        }
        return result;
    }

    /**
     * A plain write with two chained counter updates: flowState is derived from the new flowSeed.
     */
    public final void setMuted(boolean muted) {
        flowSeed = (flowState + 41) % 128;
        this.muted = muted;
        flowState = (flowSeed + 3) % 128;
    }

    /**
     * flowSeed is set twice from flowState; only the second value, flowState + 67 modulo 128,
     * survives.
     */
    public final boolean isLocked() {
        flowSeed = (flowState + 7) % 128;
        boolean result = this.locked;
        int next = flowState + 67;
        flowSeed = next % 128;
        if (next % 2 == 0) {
            int zero = 88 / 0;
            return result;
        }
        return result;
    }

    public final void setLocked(boolean locked) {
        int next = flowSeed + 7;
        flowState = next % 128;
        if (next % 2 == 0) {
            this.locked = locked;
        } else {
            this.locked = locked;
            int zero = 14 / 0;
        }
        flowState = (flowSeed + 75) % 128;
    }

    // Decodes an obfuscated string constant by reverse lookup in the decode table.
    private static String decodeString(int shift, int[] codes, String charSource, String byteSource) {
        // The inner catch rethrows any Throwable unchecked. The outer catch then handles Exception
        // subclasses, so only Errors leave this method.
        try {
        try {
            byte[] bytes = null;
            int next = flowSeed + 7;
            flowState = next % 128;
            if (next % 2 == 0) {
                if (byteSource != null) {
                    // ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so bytes gets
                    // one entry per char.
                    bytes = byteSource.getBytes("ISO-8859-1");
                }
            } else {
                ((SettingsStore) null).superHashCode();
                if (byteSource != null) {
                    bytes = byteSource.getBytes("ISO-8859-1");
                }
            }
            char[] chars = charSource != null ? charSource.toCharArray() : null;
            char[] table = decodeTable;
            int offset = decodeOffset;
            if (readBytes) {
                flowState = (flowSeed + 117) % 128;
                // bytes stays null when byteSource is null, so this path needs a byte source to
                // produce output.
                int length = bytes.length;
                char[] out = new char[length];
                for (int pos = 0; pos < length; pos++) {
                    // Walks the input from its last element to its first, so the output is
                    // reversed. Java bytes are signed, so input chars above 127 become negative
                    // values before shift is added.
                    out[pos] = (char) (table[bytes[length - 1 - pos] + shift] - offset);
                }
                return new String(out);
            }
            if (readChars) {
                int length = chars.length;
                char[] out = new char[length];
                for (int pos = 0; pos < length; pos++) {
                    // Same reversed walk, but shift is subtracted from each char code before it
                    // indexes the table.
                    out[pos] = (char) (table[chars[length - 1 - pos] - shift] - offset);
                }
                String decoded = new String(out);
                flowState = (flowSeed + 81) % 128;
                return decoded;
            }
            // Fallback used when neither flag is set: it reads the int array codes, also from last
            // to first.
            int length = codes.length;
            char[] out = new char[length];
            for (int pos = 0; pos < length; pos++) {
                out[pos] = (char) (table[codes[length - 1 - pos] - shift] - offset);
            }
            return new String(out);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static void safeDkClinit() {
        // Fills the state that decodeString depends on; with both flags true, the byte path is the
        // one taken.
        decodeTable = new char[]{'\u00ca', '\u00cb', '\u00d0', '\u00db', '\u00cf', '\u00c1'};
        readChars = true;
        readBytes = true;
    }

    /**
     * The cast to T is unchecked under erasure, so any Throwable, checked or not, leaves without
     * being declared.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns the hashCode inherited from Object for this instance.
     */
    private int superHashCode() {
        return super.hashCode();
    }

}
