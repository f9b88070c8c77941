package com.smaato.soma.exception;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class UnableToGetDeviceType extends Exception {
    public UnableToGetDeviceType() {
        // The check must sit inside the super argument, since no statement may come first. Enabled
        // gives a null message.
        super(startMeasure("SmaatoSOMASDK|SafeDK: Execution> Lcom/smaato/soma/exception/UnableToGetDeviceType;-><init>()V", "com.smaato|Lcom/smaato/soma/exception/UnableToGetDeviceType;-><init>()V") ? null : "SafeDK: SDK com.smaato has been disabled");
        StartTimeStats.getInstance().stopMeasure("Lcom/smaato/soma/exception/UnableToGetDeviceType;-><init>()V");
    }

    public UnableToGetDeviceType(Throwable cause) {
        this(cause, startMeasure("SmaatoSOMASDK|SafeDK: Execution> Lcom/smaato/soma/exception/UnableToGetDeviceType;-><init>(Ljava/lang/Throwable;)V", "com.smaato|Lcom/smaato/soma/exception/UnableToGetDeviceType;-><init>(Ljava/lang/Throwable;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/smaato/soma/exception/UnableToGetDeviceType;-><init>(Ljava/lang/Throwable;)V");
    }

    // With the SDK disabled only the notice is kept and the cause is left unset
    private UnableToGetDeviceType(Throwable cause, boolean enabled) {
        // Example: a new RuntimeException("x") cause gives the message
        // "java.lang.RuntimeException: x".
        super(enabled ? (cause == null ? null : cause.toString()) : "SafeDK: SDK com.smaato has been disabled");
        if (enabled) {
            // First and only initCause: super(String) leaves the cause unset, so it does not
            // throw. A null cause is stored as null.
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
