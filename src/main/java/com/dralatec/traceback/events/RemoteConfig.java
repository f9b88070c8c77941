/*
 * Holds a remote configuration as one JSONObject and gives typed reads of its lists, numbers and
 * settings section. load asks a ConfigSource for the value and parses any cached string it returns
 * at once. It also registers a listener that replaces the configuration and runs the done callback
 * when a value arrives. Until then the getters read the empty object set up by the constructor and
 * fall back on their defaults. Key names come from decode, which reads consecutive slices of one
 * static character table.
 */
package com.dralatec.traceback.events;

import android.text.TextUtils;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.OnValueReceivedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class RemoteConfig {
    /**
     * Always replaced whole, never edited in place. It keeps its previous value when new text
     * fails to parse.
     */
    private JSONObject config;
    
    private final int batchSize;
    
    private final List<String> pending;
    
    private final int limit;
    
    /**
     * Default tag list that getTags hands to JsonUtils.readStringArray.
     */
    private final List<String> keyNames;
    
    public RemoteConfig() {
        this.keyNames = Arrays.asList(new String[] {(decode(0, '\uf2a9', 20)).intern(), (decode(20, '\0', 15)).intern(), ""});
        this.limit = 7;
        this.pending = new ArrayList<String>();
        this.batchSize = 2;
        this.config = new JSONObject();
    }
    
    /**
     * done runs only from the listener, not after the cached value is parsed here.
     */
    final void load(ConfigSource source, final Runnable done) {
        String cachedConfig = source.requestValue((decode(35, '\u3f3c', 9)).intern(), (decode(44, '\0', 3)).intern(), new OnValueReceivedListener() {
                    @Override
                    public final void onValueReceived(String key, String value) {
                        updateConfig(RemoteConfig.this, value);
                        done.run();
                    }
                });
        // Empty or null cached text leaves config unchanged. Text that fails to parse does too,
        // because the assignment happens only after a full parse.
        if (!TextUtils.isEmpty(cachedConfig)) {
            try {
                this.config = new JSONObject(cachedConfig);
            } catch (JSONException e) {
                return;
            } 
            int next = step + 39;
            cursor = next % 128;
            if (next % 2 != 0) {
                int fail = 64 / 0;
            }
        } 
    }
    
    final List<String> getTags() {
        step = (cursor + 117) % 128;
        List<String> list = JsonUtils.readStringArray(this.config, (decode(47, '\0', 3)).intern(), this.keyNames);
        step = (cursor + 11) % 128;
        return list;
    }
    
    final int getLimit() {
        cursor = (step + 105) % 128;
        // optInt returns 7 when the key is missing or its value is not numeric.
        int value = this.config.optInt((decode(50, '\0', 4)).intern(), 7);
        step = (cursor + 105) % 128;
        return value;
    }
    
    final List<String> getPending() {
        cursor = (step + 19) % 128;
        // Hands over the same pending list instance on every call. getEvents and getFilters, by
        // contrast, build a new list each time.
        List<String> list = JsonUtils.readStringArray(this.config, (decode(54, '\0', 3)).intern(), this.pending);
        cursor = (step + 87) % 128;
        return list;
    }
    
    final int getBatchSize() {
        int next = step + 83;
        cursor = next % 128;
        int value = next % 2 == 0 ? this.config.optInt((decode(57, '\ub54f', 4)).intern(), 2)
                : this.config.optInt((decode(27, '\ub54f', 4)).intern(), 4);
        step = (cursor + 37) % 128;
        return value;
    }
    
    public final List<String> getEvents() {
        List<String> list = JsonUtils.readStringArray(this.config, (decode(61, '\0', 3)).intern(), new ArrayList<String>());
        int next = cursor + 87;
        step = next % 128;
        if (next % 2 != 0) {
            return list;
        }
        ((RemoteConfig) null).superHashCode();
        return list;
    }
    
    public final List<String> getFilters() {
        List<String> list = JsonUtils.readStringArray(this.config, (decode(64, '\0', 3)).intern(), new ArrayList<String>());
        int next = step + 123;
        cursor = next % 128;
        if (next % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return list;
    }
    
    public final JSONObject getSettings() {
        step = (cursor + 109) % 128;
        // optJSONObject yields null for a missing or non-object value. The empty object put in its
        // place is not stored back into config, so edits made to it are lost.
        JSONObject settings = this.config.optJSONObject((decode(67, '\0', 6)).intern());
        if (settings == null) {
            settings = new JSONObject();
        }
        int next = step + 91;
        cursor = next % 128;
        if (next % 2 != 0) {
            ((RemoteConfig) null).superHashCode();
        }
        return settings;
    }

    // Replaces the configuration with the received JSON; keeps the old one if it is empty or invalid.
    private static void updateConfig(RemoteConfig remoteConfig, String value) {
        int next = cursor + 41;
        step = next % 128;
        if (next % 2 != 0) {
            if (TextUtils.isEmpty(value)) {
                return;
            }
        } else {
            boolean empty = TextUtils.isEmpty(value);
            int fail = 73 / 0;
            if (empty) {
                return;
            }
        }
        // Static and passed the instance explicitly, because the listener in load calls it with
        // RemoteConfig.this.
        try {
            remoteConfig.config = new JSONObject(value);
        } catch (JSONException e) {
            return;
        }
        step = (cursor + 69) % 128;
    }
    
    private static char[] decodeTable;
    private static long decodeKey;
    
    // Decodes an obfuscated string constant from the shared character table.
    private static String decode(int start, char init, int len) {
        // Each output char is decodeTable[start + i] XORed with i * decodeKey and with init. The
        // long result is cast to char, keeping its low 16 bits. Callers use back-to-back slices:
        // start 0 with length 20 ends where start 20 begins, and 20 plus 15 gives the next start,
        // 35.
        try {
        int next = cursor + 99;
        step = next % 128;
        char[] rs;
        int first;
        if (next % 2 == 0) {
            rs = new char[len];
            first = 1;
        } else {
            rs = new char[len];
            first = 0;
        }
        for (int i = first; i < len; i++) {
            cursor = (step + 25) % 128;
            rs[i] = (char)(decodeTable[start + i] ^ i * decodeKey ^ init);
        } 
        return new String(rs);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }
    
    private static int cursor = 0;
    private static int step = 1;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/k;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/k;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/i/k;-><clinit>()V");
        }
    }

    static void initStatics() {
        // Sets the table and the long key that decode mixes in for each index.
        decodeTable = new char[]{};
        decodeKey = 7078851594711579155L;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
