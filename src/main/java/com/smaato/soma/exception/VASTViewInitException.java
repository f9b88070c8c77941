package com.smaato.soma.exception;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class VASTViewInitException extends Exception {
    public VASTViewInitException() {
        super(startMeasure("SmaatoSOMASDK|SafeDK: Execution> Lcom/smaato/soma/exception/VASTViewInitException;-><init>()V", "com.smaato|Lcom/smaato/soma/exception/VASTViewInitException;-><init>()V") ? null : "SafeDK: SDK com.smaato has been disabled");
        StartTimeStats.getInstance().stopMeasure("Lcom/smaato/soma/exception/VASTViewInitException;-><init>()V");
    }

    public VASTViewInitException(Throwable cause) {
        // Evaluated before delegation, so the enabled check comes before the private constructor
        // selects the message and cause.
        this(cause, startMeasure("SmaatoSOMASDK|SafeDK: Execution> Lcom/smaato/soma/exception/VASTViewInitException;-><init>(Ljava/lang/Throwable;)V", "com.smaato|Lcom/smaato/soma/exception/VASTViewInitException;-><init>(Ljava/lang/Throwable;)V"));
        // Reached whether or not the SDK was reported enabled.
        StartTimeStats.getInstance().stopMeasure("Lcom/smaato/soma/exception/VASTViewInitException;-><init>(Ljava/lang/Throwable;)V");
    }

    // With the SDK disabled only the notice is kept and the cause is left unset
    private VASTViewInitException(Throwable cause, boolean enabled) {
        // When enabled, the message is cause.toString(), or null when the cause is null.
        super(enabled ? (cause == null ? null : cause.toString()) : "SafeDK: SDK com.smaato has been disabled");
        if (enabled) {
            // Only one initCause is allowed. super(String) leaves the cause unset, so this call is
            // the first.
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
