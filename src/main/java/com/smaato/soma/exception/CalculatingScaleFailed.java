package com.smaato.soma.exception;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class CalculatingScaleFailed extends Exception{
    public CalculatingScaleFailed() {
        // With the SDK enabled the message is null, as with Exception().
        super(startMeasure("SmaatoSOMASDK|SafeDK: Execution> Lcom/smaato/soma/exception/CalculatingScaleFailed;-><init>()V", "com.smaato|Lcom/smaato/soma/exception/CalculatingScaleFailed;-><init>()V") ? null : "SafeDK: SDK com.smaato has been disabled");
        StartTimeStats.getInstance().stopMeasure("Lcom/smaato/soma/exception/CalculatingScaleFailed;-><init>()V");
    }

    public CalculatingScaleFailed(Throwable cause) {
        // The check is an argument to this(...), so it runs before the private constructor chooses
        // the message and cause.
        this(cause, startMeasure("SmaatoSOMASDK|SafeDK: Execution> Lcom/smaato/soma/exception/CalculatingScaleFailed;-><init>(Ljava/lang/Throwable;)V", "com.smaato|Lcom/smaato/soma/exception/CalculatingScaleFailed;-><init>(Ljava/lang/Throwable;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/smaato/soma/exception/CalculatingScaleFailed;-><init>(Ljava/lang/Throwable;)V");
    }

    // With the SDK disabled only the notice is kept and the cause is left unset
    private CalculatingScaleFailed(Throwable cause, boolean enabled) {
        super(enabled ? (cause == null ? null : cause.toString()) : "SafeDK: SDK com.smaato has been disabled");
        // Skipped when disabled, so getCause() returns null and a caller may still set the cause
        // later.
        if (enabled) {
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
