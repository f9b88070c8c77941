/*
 * Checked exception whose message and cause depend on whether DexBridge reports the com.batch SDK
 * enabled. Each public constructor logs via logExecution, then delegates to a private overload
 * that logs again and asks startMeasureIfEnabled to start measuring. It then calls stopMeasure
 * with the same method key. When that check returns true the caller's message and cause are kept;
 * when false the message becomes the fixed disabled notice and the cause is dropped.
 */
package com.batch.android;

import com.batch.android.annotation.PublicApi;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

@PublicApi
public class BatchMessagingException extends Exception
{

    /**
     * No caller message exists here, so an enabled SDK leaves the message null.
     */
    private BatchMessagingException(StartTimeStats stats)
    {
        super(startMeasureIfEnabled("Batch|SafeDK: Execution> Lcom/batch/android/BatchMessagingException;-><init>()V",
                "com.batch|Lcom/batch/android/BatchMessagingException;-><init>()V")
                ? null : "SafeDK: SDK com.batch has been disabled");
    }

    private BatchMessagingException(String detailMessage, StartTimeStats stats)
    {
        super(startMeasureIfEnabled("Batch|SafeDK: Execution> Lcom/batch/android/BatchMessagingException;-><init>(Ljava/lang/String;)V",
                "com.batch|Lcom/batch/android/BatchMessagingException;-><init>(Ljava/lang/String;)V")
                ? detailMessage : "SafeDK: SDK com.batch has been disabled");
    }

    private BatchMessagingException(String detailMessage, Throwable throwable, StartTimeStats stats)
    {
        // Delegates to the boolean overload so the enabled flag can pick both message and cause in
        // one super call.
        this(startMeasureIfEnabled("Batch|SafeDK: Execution> Lcom/batch/android/BatchMessagingException;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V",
                "com.batch|Lcom/batch/android/BatchMessagingException;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V"),
                detailMessage, throwable);
    }

    private BatchMessagingException(Throwable throwable, StartTimeStats stats)
    {
        // Derives the message from the cause as Throwable(Throwable) does: a cause printing as
        // "java.io.IOException: disk" becomes the message, and a null cause gives a null message
        // and a null cause.
        this(startMeasureIfEnabled("Batch|SafeDK: Execution> Lcom/batch/android/BatchMessagingException;-><init>(Ljava/lang/Throwable;)V",
                "com.batch|Lcom/batch/android/BatchMessagingException;-><init>(Ljava/lang/Throwable;)V"),
                throwable == null ? null : throwable.toString(), throwable);
    }

    // Keeps the given message and cause only while the SDK is enabled
    private BatchMessagingException(boolean sdkEnabled, String detailMessage, Throwable throwable)
    {
        // Example: enabled with ("failed", e) keeps both; disabled gives the notice text and a
        // null cause whatever was passed.
        super(sdkEnabled ? detailMessage : "SafeDK: SDK com.batch has been disabled", sdkEnabled ? throwable : null);
    }

    public BatchMessagingException()
    {
        this(logExecution("Batch|SafeDK: Execution> Lcom/batch/android/BatchMessagingException;-><init>()V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/batch/android/BatchMessagingException;-><init>()V");
    }

    public BatchMessagingException(String detailMessage)
    {
        this(detailMessage, logExecution("Batch|SafeDK: Execution> Lcom/batch/android/BatchMessagingException;-><init>(Ljava/lang/String;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/batch/android/BatchMessagingException;-><init>(Ljava/lang/String;)V");
    }

    public BatchMessagingException(String detailMessage, Throwable throwable)
    {
        this(detailMessage, throwable, logExecution("Batch|SafeDK: Execution> Lcom/batch/android/BatchMessagingException;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/batch/android/BatchMessagingException;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V");
    }

    public BatchMessagingException(Throwable throwable)
    {
        this(throwable, logExecution("Batch|SafeDK: Execution> Lcom/batch/android/BatchMessagingException;-><init>(Ljava/lang/Throwable;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/batch/android/BatchMessagingException;-><init>(Ljava/lang/Throwable;)V");
    }

    // Logs the execution before delegating to the measuring constructor
    private static StartTimeStats logExecution(String message)
    {
        Logger.d(message);
        return StartTimeStats.getInstance();
    }

    // Logs the execution, then starts measuring if the SDK is enabled
    private static boolean startMeasureIfEnabled(String logMessage, String measureKey)
    {
        // Logging happens before the check, so the call is recorded even when the SDK is disabled.
        Logger.d(logMessage);
        // The constructors use the returned flag as the enabled state: true keeps the caller's
        // data.
        return DexBridge.startMeasureIfSDKEnabled(measureKey);
    }
}
