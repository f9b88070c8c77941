/*
 * Reads feature flags and a details section from JSON held by its ReportHolder base, which the
 * constructor ties to a RemoteConfig through setListener. isEnabled and isActive look up boolean
 * keys and default to true. getDetails turns a details object into a TraceConfig. Key names come
 * from decode, which unscrambles a CipherUtil result using a static long key.
 */
package com.dralatec.traceback.events;

import java.util.ArrayList;

import org.json.JSONObject;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public final class SettingsFlag extends ReportHolder {

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/j;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/j;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/i/j;-><clinit>()V");
        }
    }
    
    private final boolean active;
    
    private final boolean enabled;
    
    public SettingsFlag(RemoteConfig remoteConfig) {
        this.enabled = true;
        this.active = true;
        setListener(remoteConfig);
    }
    
    public final boolean isEnabled() {
        cursor = (step + 81) % 128;
        // optBoolean gives true when the key is absent or its value cannot be read as a boolean.
        boolean value = getJson().optBoolean(decode("").intern(), true);
        int next = step + 95;
        cursor = next % 128;
        if (next % 2 != 0) {
            int fail = 32 / 0;
        }
        return value;
    }

    public final boolean isActive() {
        step = (cursor + 119) % 128;
        boolean value = getJson().optBoolean(decode("").intern(), true);
        step = (cursor + 89) % 128;
        return value;
    }

    /** The detail section of these settings: names, level, entries and count. */
    public final TraceConfig getDetails() {
        JSONObject json = getJson();
        // A null JSON or a missing details section becomes an empty object. Every field below then
        // gets its default: empty lists for names and entries, and 0 from optInt for level and
        // count.
        JSONObject details = json == null ? null : json.optJSONObject("details");
        if (details == null) {
            details = new JSONObject();
        }
        return new TraceConfig()
                .setNames(JsonUtils.readStringArray(details, "names", new ArrayList<String>()))
                .setLevel(details.optInt("level"))
                .setEntries(JsonUtils.readStringArray(details, "entries", new ArrayList<String>()))
                .setCount(details.optInt("count"));
    }

    private static long decodeKey = -2571939082744693951L;
    
    // Decodes an obfuscated string constant; the first four chars are the key block.
    private static String decode(String str) {
        // After CipherUtil.decrypt, each char from index 4 onward is XORed with one of the first
        // four chars, cycling by i % 4, and with (i - 4) times decodeKey truncated to 16 bits. For
        // example, index 5 mixes chars[1] and decodeKey once. The four leading chars are then left
        // out of the result.
        try {
        char[] s = null;
        if (str != null) {
            step = (cursor + 59) % 128;
            s = str.toCharArray();
        }
        int keyLen = 4;
        char[] chars = CipherUtil.decrypt(decodeKey, s);
        for (int i = keyLen; i < chars.length; i++) {
            step = (cursor + 17) % 128;
            chars[i] = (char)(chars[i] ^ chars[i % keyLen] ^ (i - keyLen) * decodeKey);
        }
        String result = new String(chars, keyLen, chars.length - keyLen);
        int next = cursor + 69;
        step = next % 128;
        if (next % 2 == 0) {
            ((SettingsFlag) null).superHashCode();
        }
        return result;
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }
    private static int cursor = 0;
    private static int step = 1;

    /**
     * Nothing to set up here, since decodeKey is initialized at its declaration.
     */
    static void initStatics() {}

    private int superHashCode() {
        return super.hashCode();
    }
}
