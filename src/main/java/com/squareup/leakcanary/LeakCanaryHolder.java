/*
 * Keeps one instance, created during class initialization and only if the SDK check passes;
 * otherwise instance stays null, so callers must check it. The private constructor makes
 * staticInit the only way to create one.
 */
package com.squareup.leakcanary;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public final class LeakCanaryHolder {

    public static LeakCanaryHolder instance = null;

    static {
        Logger.d("LeakCanary|SafeDK: Execution> Lcom/squareup/a/b;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.squareup.leakcanary")) {
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.squareup.leakcanary", "Lcom/squareup/a/b;-><clinit>()V");
            staticInit();
            stats.stopMeasure("Lcom/squareup/a/b;-><clinit>()V");
        }
    }

    static void staticInit() {
        instance = new LeakCanaryHolder();
    }

    private LeakCanaryHolder() {}
}
