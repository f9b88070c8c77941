/*
 * Exposes the MoPub connector's four version strings as public static fields and passes
 * construction through to MopubCharTable. The static block copies these values from MopubCharTable
 * and times the copy, but only when the SDK gate reports the SDK as enabled; otherwise all four
 * stay null.
 */
package com.dralatec.traceback.integrations.mopub;

import android.content.Context;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.IAgent;

public final class TracebackMoPub extends MopubCharTable {
    /**
     * Hides MopubCharTable's field of the same name; only the class-qualified reads in
     * initVersions reach the parent's values.
     */
    public static String CONNECTOR_VERSION = null;
    public static String MIN_AGENT_VERSION = null;
    public static String SDK_MIN_SUPPORTED_VERSION = null;
    public static String SDK_MAX_SUPPORTED_VERSION = null;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/mopub/TracebackMoPub;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/mopub/TracebackMoPub;-><clinit>()V");
            initVersions();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/mopub/TracebackMoPub;-><clinit>()V");
        }
    }

    static void initVersions() {
        CONNECTOR_VERSION = MopubCharTable.CONNECTOR_VERSION;
        MIN_AGENT_VERSION = MopubCharTable.MIN_AGENT_VERSION;
        SDK_MIN_SUPPORTED_VERSION = MopubCharTable.SDK_MIN_SUPPORTED_VERSION;
        SDK_MAX_SUPPORTED_VERSION = MopubCharTable.SDK_MAX_SUPPORTED_VERSION;
    }

    public TracebackMoPub(Context context, IAgent agent) {
        super(context, agent);
    }
}
