package com.smaato.soma.exception;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class RegisterClickFailed extends Exception{
    public RegisterClickFailed() {
        // Nothing may precede the super call, so the enabled check is made inside its argument.
        // Enabled yields a null message.
        super(startMeasure("SmaatoSOMASDK|SafeDK: Execution> Lcom/smaato/soma/exception/RegisterClickFailed;-><init>()V", "com.smaato|Lcom/smaato/soma/exception/RegisterClickFailed;-><init>()V") ? null : "SafeDK: SDK com.smaato has been disabled");
        StartTimeStats.getInstance().stopMeasure("Lcom/smaato/soma/exception/RegisterClickFailed;-><init>()V");
    }

    public RegisterClickFailed(Throwable cause) {
        // The boolean result goes through this(...) to decide both the message and whether the
        // cause is attached.
        this(cause, startMeasure("SmaatoSOMASDK|SafeDK: Execution> Lcom/smaato/soma/exception/RegisterClickFailed;-><init>(Ljava/lang/Throwable;)V", "com.smaato|Lcom/smaato/soma/exception/RegisterClickFailed;-><init>(Ljava/lang/Throwable;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/smaato/soma/exception/RegisterClickFailed;-><init>(Ljava/lang/Throwable;)V");
    }

    // With the SDK disabled only the notice is kept and the cause is left unset
    private RegisterClickFailed(Throwable cause, boolean enabled) {
        super(enabled ? (cause == null ? null : cause.toString()) : "SafeDK: SDK com.smaato has been disabled");
        if (enabled) {
            // A disabled SDK leaves the cause unset, so getCause() returns null.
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
