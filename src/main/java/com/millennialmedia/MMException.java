/*
 * Builds an exception whose message depends on whether the SDK is reported enabled, timing the
 * construction with SafeDK measurements. The public constructor first logs and fetches the
 * StartTimeStats instance, then hands it to the private constructor. That constructor's super call
 * runs the enabled check, which starts a measurement only when enabled and picks the message. It
 * then stops the measurement.
 */
package com.millennialmedia;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Provides context when an exception occurs
 */
public class MMException extends Exception {

    private static StartTimeStats com_safedk_MMException_startStats() {
        Logger.d("MillennialMedia|SafeDK: Execution> Lcom/millennialmedia/MMException;-><init>(Ljava/lang/String;)V");
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        return startTimeStats;
    }

    private MMException(String msg, StartTimeStats startTimeStats) {
        // Runs before the superclass constructor, so a disabled SDK yields the fixed notice from
        // the check as the message instead of msg.
        super(com_safedk_MMException_checkEnabled(msg));
        // Called for every construction, whether or not the enabled check started a measurement.
        startTimeStats.stopMeasure("Lcom/millennialmedia/MMException;-><init>(Ljava/lang/String;)V");
    }

    public MMException(String msg) {
        this(msg, com_safedk_MMException_startStats());
    }

    private static String com_safedk_MMException_checkEnabled(String msg) {
        Logger.d("MillennialMedia|SafeDK: Execution> Lcom/millennialmedia/MMException;-><init>(Ljava/lang/String;)V");
        if (!DexBridge.startMeasureIfSDKEnabled("com.millennialmedia|Lcom/millennialmedia/MMException;-><init>(Ljava/lang/String;)V")) {
            return "SafeDK: SDK com.millennialmedia has been disabled";
        } else {
            return msg;
        }
    }
}
