/*
 * Checked exception whose two public constructors wrap construction in SafeDK start and stop
 * measurements keyed by the constructor signature. The boolean from startMeasure picks the
 * message: null or the cause's text when the SDK is enabled, and a fixed disabled notice
 * otherwise.
 */
package com.smaato.soma.exception;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class AddressFromLocationFailed extends Exception {
    public AddressFromLocationFailed() {
        // startMeasure has to run inside the super argument, because nothing may come before the
        // super call.
        super(startMeasure("SmaatoSOMASDK|SafeDK: Execution> Lcom/smaato/soma/exception/AddressFromLocationFailed;-><init>()V", "com.smaato|Lcom/smaato/soma/exception/AddressFromLocationFailed;-><init>()V") ? null : "SafeDK: SDK com.smaato has been disabled");
        // Stop runs every time, even when start reported the SDK disabled.
        StartTimeStats.getInstance().stopMeasure("Lcom/smaato/soma/exception/AddressFromLocationFailed;-><init>()V");
    }

    public AddressFromLocationFailed(Throwable cause) {
        // Passing the flag to a private constructor lets one startMeasure call choose both the
        // message and the cause.
        this(cause, startMeasure("SmaatoSOMASDK|SafeDK: Execution> Lcom/smaato/soma/exception/AddressFromLocationFailed;-><init>(Ljava/lang/Throwable;)V", "com.smaato|Lcom/smaato/soma/exception/AddressFromLocationFailed;-><init>(Ljava/lang/Throwable;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/smaato/soma/exception/AddressFromLocationFailed;-><init>(Ljava/lang/Throwable;)V");
    }

    // With the SDK disabled only the notice is kept and the cause is left unset
    private AddressFromLocationFailed(Throwable cause, boolean enabled) {
        super(enabled ? (cause == null ? null : cause.toString()) : "SafeDK: SDK com.smaato has been disabled");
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
