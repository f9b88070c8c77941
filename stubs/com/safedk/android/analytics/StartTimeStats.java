// Stand-in for SafeDK's StartTimeStats: times each measured SDK call between startMeasure and stopMeasure.
package com.safedk.android.analytics;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StartTimeStats {
    private static final StartTimeStats INSTANCE = new StartTimeStats();

    // Open measures per thread: key -> stack of (start time, sdk), so nested measures of one key pair up.
    private final ThreadLocal<Map<String, ArrayDeque<Object[]>>> open =
            ThreadLocal.withInitial(HashMap::new);
    private final Map<String, Long> totalNanosBySdk = new ConcurrentHashMap<>();

    public static StartTimeStats getInstance() {
        return INSTANCE;
    }

    public void startMeasure(String sdk, String key) {
        open.get().computeIfAbsent(key, k -> new ArrayDeque<>()).push(new Object[]{System.nanoTime(), sdk});
    }

    public void stopMeasure(String key) {
        ArrayDeque<Object[]> stack = open.get().get(key);
        if (stack == null || stack.isEmpty()) return;
        Object[] start = stack.pop();
        long elapsed = System.nanoTime() - (Long) start[0];
        long total = totalNanosBySdk.merge((String) start[1], elapsed, Long::sum);
        Log.v("SafeDK", start[1] + " " + key + " took " + elapsed / 1000 + " us, sdk total " + total / 1000 + " us");
    }
}
