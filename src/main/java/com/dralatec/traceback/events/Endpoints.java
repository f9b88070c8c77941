/*
 * Holds one shared prefix and per-instance base URL, API path and API key strings, all produced by
 * decodeString from static tables, and joins the base URL with a path. The static initializer runs
 * initStatics only when the SDK check passes. initStatics calls loadTables before decoding the
 * prefix, because decodeString reads the offsets and tables that loadTables sets. Instance fields
 * are decoded at construction, after class initialization. Every accessor also advances counter
 * and sequence, which stay in 0..127 because each update is a non-negative sum taken modulo 128.
 */
package com.dralatec.traceback.events;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public final class Endpoints {
    /**
     * Returned by getPrefix. It stays null when the static initializer skips initStatics.
     */
    private static String prefix;
    /**
     * Offsets used by decodeString: indexOffset shifts table indexes, lengthOffset shifts the
     * encoded length and charOffset shifts the first character. All three are zero until
     * loadTables runs.
     */
    private static int indexOffset;
    private static int lengthOffset;
    private static int charOffset;
    /**
     * decodeString reads byteTable whenever it is non-null and falls back to shortTable only
     * otherwise.
     */
    private static byte[] byteTable;
    private static short[] shortTable;
    // Rolling state; its parity picks branches below.
    private static int counter;
    private static int sequence = 1;
    /**
     * Decoded once per instance during construction. buildUrl and getBaseUrl read it, and
     * setBaseUrl replaces it.
     */
    private String baseUrl = decodeString((short) 0, (byte) 0, -118, -389925230, -1751622762).intern();
    private String apiPath = decodeString((short) 0, (byte) 0, -118, -389925230, -1751622738).intern();
    private String apiKey = decodeString((short) 0, (byte) 0, -118, -389925218, -1751622716).intern();

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/dd;-><clinit>()V");
        // When this check fails, no static is set, so decodeString later sees zero offsets and a
        // null byteTable.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/dd;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/i/dd;-><clinit>()V");
        }
    }

    static void initStatics() {
        // Must come first, since decodeString reads the offsets and tables assigned there.
        loadTables();
        prefix = decodeString((short) 0, (byte) 0, -118, -389925285, -1751622700).intern();
        int next = counter + 91;
        sequence = next % 128;
    }

    public static String getPrefix() {
        int next = sequence + 87;
        counter = next % 128;
        String localPrefix = Endpoints.prefix;
        next = sequence + 81;
        counter = next % 128;
        return localPrefix;
    }

    /**
     * Returns the base URL, then a decoded separator string, then path. A null base or a null path
     * contributes an empty string, so calling it with null on an instance whose base is null
     * yields just the separator.
     */
    public final String buildUrl(String path) {
        StringBuilder sb = new StringBuilder();
        String baseUrl;
        if (this.baseUrl == null) {
            int next = counter + 61;
            sequence = next % 128;
            baseUrl = "";
        } else {
            int next = counter + 61;
            sequence = next % 128;
            baseUrl = this.baseUrl;
            if (next % 2 == 0) {
                // always throws ArithmeticException
                int trap = 66 / 0;
            }
        }
        StringBuilder withSeparator = sb.append(baseUrl)
                .append(decodeString((short) 0, (byte) 0, -118, -389925287, -1751622701).intern());
        if (path != null) {
            int next = sequence + 97;
            counter = next % 128;
        } else {
            path = "";
        }
        return withSeparator.append(path).toString();
    }

    public final String getBaseUrl() {
        int next = sequence + 55;
        counter = next % 128;
        String value = baseUrl;
        if (next % 2 != 0) {
            // deliberately dereferences null
            ((Endpoints) null).superHashCode();
        }
        return value;
    }

    public final String getApiPath() {
        int next = sequence + 119;
        counter = next % 128;
        String value = apiPath;
        next = sequence + 59;
        counter = next % 128;
        return value;
    }

    public final void setBaseUrl(String baseUrl) {
        int next = counter + 105;
        sequence = next % 128;
        this.baseUrl = baseUrl;
        if (next % 2 == 0) {
            // deliberately dereferences null
            int length = ((Object[]) null).length;
        }
        next = counter + 115;
        sequence = next % 128;
        if (next % 2 == 0) {
            // deliberately dereferences null
            ((Endpoints) null).superHashCode();
        }
    }

    public final void setApiPath(String apiPath) {
        int next = counter + 35;
        sequence = next % 128;
        this.apiPath = apiPath;
        next = counter + 59;
        sequence = next % 128;
        if (next % 2 == 0) {
            // always throws ArithmeticException
            int trap = 11 / 0;
        }
    }

    public final String getApiKey() {
        int next = sequence + 11;
        counter = next % 128;
        String key = apiKey;
        next = counter + 39;
        sequence = next % 128;
        if (next % 2 == 0) {
            // always throws ArithmeticException
            int trap = 30 / 0;
        }
        return key;
    }

    // Decodes an obfuscated string from the static tables.
    private static String decodeString(short adjust, byte mask, int lengthBase, int firstChar, int position) {
        try {
        StringBuilder builder = new StringBuilder();
        // After loadTables, lengthBase -118 plus lengthOffset 117 gives -1, which selects the
        // stored-length branch. Without loadTables, -118 + 0 stays negative, so the method returns
        // an empty string without reading any table.
        int length = lengthBase + lengthOffset;
        boolean fromTable = length == -1;
        if (fromTable) {
            if (byteTable != null) {
                int next = counter + 45;
                sequence = next % 128;
                // The stored length is narrowed to byte, so it lies in -128..127. The parity of
                // the updated sequence picks the shifted or the added form.
                length = (byte) (next % 2 == 0
                        ? byteTable[position % indexOffset] << lengthOffset
                        : byteTable[indexOffset + position] + lengthOffset);
                int after = counter + 83;
                sequence = after % 128;
            } else {
                length = (short) (shortTable[indexOffset + position] + lengthOffset);
            }
        }
        if (length > 0) {
            // Reading starts at the far end of the span and moves backwards one entry per
            // character.
            int index = position + length - 2 + indexOffset + (fromTable ? 1 : 0);
            char c = (char) (firstChar + charOffset);
            builder.append(c);
            for (int n = 1; n < length; n++) {
                if (byteTable != null) {
                    // Each character after the first is the previous character plus a masked table
                    // value, so the output is a running sum that wraps modulo 65536 as char
                    // arithmetic does.
                    c += (byte) (byteTable[index] + adjust) ^ mask;
                    int step = sequence + 67;
                    counter = step % 128;
                } else {
                    c += (short) (shortTable[index] + adjust) ^ mask;
                }
                index--;
                builder.append(c);
            }
        }
        return builder.toString();
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Sets the offsets decodeString depends on and makes byteTable non-null, so shortTable is
     * never consulted after this runs.
     */
    static void loadTables() {
        byteTable = new byte[]{};
        charOffset = 389925334;
        lengthOffset = 117;
        indexOffset = 1751622762;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
