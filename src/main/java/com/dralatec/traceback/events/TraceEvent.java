package com.dralatec.traceback.events;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single event: its JSON data together with an id.
 */
public final class TraceEvent {

    private static char[] decodeTable;
    private static long seed;

    private JSONObject data;
    private String id;
    private boolean enabled;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/bf;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/bf;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/i/bf;-><clinit>()V");
        }
    }

    TraceEvent(JSONObject data) {
        this(data, false, UUID.randomUUID().toString());
    }

    TraceEvent(JSONObject data, boolean enabled, String id) {
        this.data = data;
        this.enabled = enabled;
        this.id = id;
    }

    public final JSONObject toJson() {
        JSONObject ret = new JSONObject();
        try {
            ret.put(decode(0, '\u0000', 8).intern(), data);
            ret.put(decode(8, '\u9ae1', 4).intern(), id);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }

        return ret;
    }

    public final JSONObject getData() {
        return data;
    }

    public final String getId() {
        return id;
    }

    // Decodes an obfuscated string stored in the decode table
    private static String decode(int offset, char key, int length) {
        try {
        char[] chars = new char[length];
        int index = 0;
        while (index < length) {
            chars[index] = (char) (decodeTable[offset + index] ^ index * seed ^ key);
            index++;
        }
        return new String(chars);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static void initStatics() {
        decodeTable = new char[]{};
        seed = -1640878652848605638L;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
