package com.smaato.soma.exception;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class RequestLimiterFailed extends Exception {
    public RequestLimiterFailed() {
        // An enabled SDK leaves the message null. The check has to sit in the super argument.
        super(startMeasure("SmaatoSOMASDK|SafeDK: Execution> Lcom/smaato/soma/exception/RequestLimiterFailed;-><init>()V", "com.smaato|Lcom/smaato/soma/exception/RequestLimiterFailed;-><init>()V") ? null : "SafeDK: SDK com.smaato has been disabled");
        // Stopped after construction whether the SDK was enabled or not.
        StartTimeStats.getInstance().stopMeasure("Lcom/smaato/soma/exception/RequestLimiterFailed;-><init>()V");
    }

    public RequestLimiterFailed(Throwable cause) {
        this(cause, startMeasure("SmaatoSOMASDK|SafeDK: Execution> Lcom/smaato/soma/exception/RequestLimiterFailed;-><init>(Ljava/lang/Throwable;)V", "com.smaato|Lcom/smaato/soma/exception/RequestLimiterFailed;-><init>(Ljava/lang/Throwable;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/smaato/soma/exception/RequestLimiterFailed;-><init>(Ljava/lang/Throwable;)V");
    }

    // With the SDK disabled only the notice is kept and the cause is left unset
    private RequestLimiterFailed(Throwable cause, boolean enabled) {
        // When enabled, the message equals cause.toString(), as with Exception(Throwable). A null
        // cause gives a null message.
        super(enabled ? (cause == null ? null : cause.toString()) : "SafeDK: SDK com.smaato has been disabled");
        if (enabled) {
            // Allowed exactly once: super(String) leaves the cause unset, so this call does not
            // throw IllegalStateException.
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
