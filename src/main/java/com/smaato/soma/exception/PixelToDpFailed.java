package com.smaato.soma.exception;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class PixelToDpFailed extends Exception {
    public PixelToDpFailed() {
        super(startMeasure("SmaatoSOMASDK|SafeDK: Execution> Lcom/smaato/soma/exception/PixelToDpFailed;-><init>()V", "com.smaato|Lcom/smaato/soma/exception/PixelToDpFailed;-><init>()V") ? null : "SafeDK: SDK com.smaato has been disabled");
        StartTimeStats.getInstance().stopMeasure("Lcom/smaato/soma/exception/PixelToDpFailed;-><init>()V");
    }

    public PixelToDpFailed(Throwable cause) {
        this(cause, startMeasure("SmaatoSOMASDK|SafeDK: Execution> Lcom/smaato/soma/exception/PixelToDpFailed;-><init>(Ljava/lang/Throwable;)V", "com.smaato|Lcom/smaato/soma/exception/PixelToDpFailed;-><init>(Ljava/lang/Throwable;)V"));
        // Runs whether or not the SDK was reported enabled, after the message and cause are fixed.
        StartTimeStats.getInstance().stopMeasure("Lcom/smaato/soma/exception/PixelToDpFailed;-><init>(Ljava/lang/Throwable;)V");
    }

    // With the SDK disabled only the notice is kept and the cause is left unset
    private PixelToDpFailed(Throwable cause, boolean enabled) {
        // Example: an IOException("x") cause gives the message "java.io.IOException: x". A null
        // cause gives a null message.
        super(enabled ? (cause == null ? null : cause.toString()) : "SafeDK: SDK com.smaato has been disabled");
        if (enabled) {
            // Called once only: the String super constructor leaves the cause uninitialized, so
            // initCause does not throw.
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
