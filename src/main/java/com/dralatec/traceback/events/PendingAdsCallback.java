/*
 * Receives the entries that TracebackCache.loadAll returns and sends each one again through the
 * tracker's expandData, all under one event name.
 */
package com.dralatec.traceback.events;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Map;

import org.json.JSONObject;

final class PendingAdsCallback implements TracebackCache.ResultCallback {

    private AdEventTracker2 tracker;

    PendingAdsCallback(AdEventTracker2 tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onResult(Map<String, JSONObject> items) {
        // Each entry goes through expandData, which calls fetchPendingAds again; the check stamp
        // set before the load keeps that from starting another load within the timeout.
        for (JSONObject pendingEntry : items.values()) {
            tracker.expandData(
                decodeString("").intern(),
                pendingEntry
            );
        }
    }

    /**
     * Uses the first char as the key and XORs each later char with its index times that key and
     * with the low 16 bits of decodeKey. A null input throws and yields "".
     */
    private static String decodeString(String s) {
        try {

        char key = (s != null ? s.toCharArray() : null)[0];


        char[] t = new char[(s != null ? s.toCharArray() : null).length - 1];
        for (int i = 1; i < s.length(); i++) {
             t[i - 1] = (char)(((s != null ? s.toCharArray() : null)[i] ^ (char)(i * key) ^ (char)decodeKey));
        }

        return new String(t);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/i$3;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/i$3;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/i/i$3;-><clinit>()V");
        }
    }

    static void initStatics() {
    }

    /**
     * Assigned when class initialization reaches this line, after the static block; its
     * initStatics reads nothing, so the order has no effect.
     */
    private static long decodeKey = -879248251085026094L;
}
