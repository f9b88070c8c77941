package com.fyber.exceptions;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Exception that carries a string error code with its message. If the com.fyber SDK is disabled at
 * construction, the message is replaced and the code stays null.
 */
public final class CodedException extends Exception {

    private String code;

    /**
     * Constructs a CodedException with a message and an error code.
     * @param code the error code
     * @param message A description of the cause of the exception.
     */
    public CodedException(String code, String message) {
        // The stats instance is fetched here, then measuring starts in the next constructor, so
        // both happen before the superclass constructor.
        this(code, message, logConstructorAndGetStats());
    }

    private CodedException(String code, String message, StartTimeStats stats) {
        this(code, message, stats, logConstructorAndStartMeasure());
    }

    // The SafeDK logging and measuring has to run before the superclass constructor,
    // so it is done by the static helpers below and handed in through these constructors.
    private CodedException(String code, String message, StartTimeStats stats, boolean sdkEnabled) {
        // The caller's message is dropped whenever the SDK is disabled.
        super(sdkEnabled ? message : "SafeDK: SDK com.fyber has been disabled");
        if (sdkEnabled) {
            this.code = code;
        }
        // Runs whether or not measuring was started, using the same method key as the start call.
        stats.stopMeasure("Lcom/fyber/exceptions/a;-><init>(Ljava/lang/String;Ljava/lang/String;)V");
    }

    private static StartTimeStats logConstructorAndGetStats() {
        Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/exceptions/a;-><init>(Ljava/lang/String;Ljava/lang/String;)V");
        return StartTimeStats.getInstance();
    }

    private static boolean logConstructorAndStartMeasure() {
        Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/exceptions/a;-><init>(Ljava/lang/String;Ljava/lang/String;)V");
        return DexBridge.startMeasureIfSDKEnabled("com.fyber|Lcom/fyber/exceptions/a;-><init>(Ljava/lang/String;Ljava/lang/String;)V");
    }

    /**
     * Plain field read with no logging or measuring. It returns null if the SDK was disabled at
     * construction.
     */
    public String safedkGetCode() {
        return code;
    }

    public final String getCode() {
        Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/exceptions/a;->a()Ljava/lang/String;");
        // Checks the SDK state at call time, which may differ from its state at construction.
        if (!DexBridge.isSDKEnabled("com.fyber")) {
            // Returns the object DexBridge generates for a String instead of the stored code.
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.fyber", "Lcom/fyber/exceptions/a;->a()Ljava/lang/String;");
        String result = safedkGetCode();
        stats.stopMeasure("Lcom/fyber/exceptions/a;->a()Ljava/lang/String;");
        return result;
    }
}
