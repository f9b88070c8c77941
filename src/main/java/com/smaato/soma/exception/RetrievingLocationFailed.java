package com.smaato.soma.exception;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class RetrievingLocationFailed extends Exception {
    public RetrievingLocationFailed() {
        // The message is null when enabled, otherwise the disabled notice.
        super(startMeasure("SmaatoSOMASDK|SafeDK: Execution> Lcom/smaato/soma/exception/RetrievingLocationFailed;-><init>()V", "com.smaato|Lcom/smaato/soma/exception/RetrievingLocationFailed;-><init>()V") ? null : "SafeDK: SDK com.smaato has been disabled");
        StartTimeStats.getInstance().stopMeasure("Lcom/smaato/soma/exception/RetrievingLocationFailed;-><init>()V");
    }

    public RetrievingLocationFailed(Throwable cause) {
        // startMeasure runs first as the argument of this(...). Its result selects the message and
        // whether the cause is attached.
        this(cause, startMeasure("SmaatoSOMASDK|SafeDK: Execution> Lcom/smaato/soma/exception/RetrievingLocationFailed;-><init>(Ljava/lang/Throwable;)V", "com.smaato|Lcom/smaato/soma/exception/RetrievingLocationFailed;-><init>(Ljava/lang/Throwable;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/smaato/soma/exception/RetrievingLocationFailed;-><init>(Ljava/lang/Throwable;)V");
    }

    // With the SDK disabled only the notice is kept and the cause is left unset
    private RetrievingLocationFailed(Throwable cause, boolean enabled) {
        super(enabled ? (cause == null ? null : cause.toString()) : "SafeDK: SDK com.smaato has been disabled");
        if (enabled) {
            // Only the enabled path sets the cause. Otherwise getCause() stays null, and a later
            // initCause by a caller still works.
            initCause(cause);
        }
    }

    // Logs the execution once for the public and once for the inner constructor, then starts the measurement
    private static boolean startMeasure(String executionLog, String measureKey) {
        Logger.d(executionLog);
        Logger.d(executionLog);
        return DexBridge.startMeasureIfSDKEnabled(measureKey);
    }
}
