package com.smaato.soma.exception;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class VideoInitFailed extends Exception {
    /**
     * A fixed serialVersionUID keeps the serialized form stable across recompiles that change no
     * fields.
     */
    private static final long serialVersionUID = 1L;
    // The given exception is kept as the cause
    public VideoInitFailed(Exception e) {
        // The message reflects e when enabled, otherwise it is the disabled notice.
        super(startMeasure("SmaatoSOMASDK|SafeDK: Execution> Lcom/smaato/soma/exception/VideoInitFailed;-><init>(Ljava/lang/Exception;)V", "com.smaato|Lcom/smaato/soma/exception/VideoInitFailed;-><init>(Ljava/lang/Exception;)V") ? (e == null ? null : e.toString()) : "SafeDK: SDK com.smaato has been disabled", e);
        // Reached whether or not the SDK was reported enabled.
        StartTimeStats.getInstance().stopMeasure("Lcom/smaato/soma/exception/VideoInitFailed;-><init>(Ljava/lang/Exception;)V");
    }

    // Logs the execution once for the public and once for the inner constructor, then starts the measurement
    private static boolean startMeasure(String executionLog, String measureKey) {
        Logger.d(executionLog);
        Logger.d(executionLog);
        return DexBridge.startMeasureIfSDKEnabled(measureKey);
    }
}
