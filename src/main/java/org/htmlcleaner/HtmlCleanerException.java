/*
 * Builds unchecked parser exceptions whose message and cause depend on whether the org.htmlcleaner
 * SDK is enabled, and logs and times each construction. Every public constructor first logs
 * through loggedInstance, then delegates to a private overload that calls startMeasure, which both
 * starts a timed measurement and returns the enabled flag. When enabled, the caller's message and
 * cause are kept. When disabled, the fixed disabled text replaces the message and the cause is
 * dropped. Only after the delegated constructor returns does the public constructor call
 * stopMeasure with the matching key, so each start is paired with a stop.
 */
package org.htmlcleaner;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class HtmlCleanerException extends RuntimeException {

    /**
     * The StartTimeStats argument is unused and only tells this overload apart from the public
     * ones. When enabled, the default text passes through measuredMessage, which opens and closes
     * a second measurement under the String constructor key.
     */
    private HtmlCleanerException(StartTimeStats startTimeStats) {
        super(startMeasure("HtmlCleaner|SafeDK: Execution> Lorg/htmlcleaner/HtmlCleanerException;-><init>()V", "org.htmlcleaner|Lorg/htmlcleaner/HtmlCleanerException;-><init>()V") ? measuredMessage("HtmlCleaner expression occureed!") : "SafeDK: SDK org.htmlcleaner has been disabled");
    }

    /**
     * Forwards the enabled flag to the boolean overload, where the message is derived from the
     * cause.
     */
    private HtmlCleanerException(Throwable cause, StartTimeStats startTimeStats) {
        this(cause, startMeasure("HtmlCleaner|SafeDK: Execution> Lorg/htmlcleaner/HtmlCleanerException;-><init>(Ljava/lang/Throwable;)V", "org.htmlcleaner|Lorg/htmlcleaner/HtmlCleanerException;-><init>(Ljava/lang/Throwable;)V"));
    }

    // Wraps the cause only while the SDK is enabled
    private HtmlCleanerException(Throwable cause, boolean enabled) {
        super(enabled ? (cause == null ? null : cause.toString()) : "SafeDK: SDK org.htmlcleaner has been disabled", enabled ? cause : null);
    }

    /**
     * For example, new HtmlCleanerException("bad tag") yields the message "bad tag" when enabled
     * and the disabled text when not.
     */
    private HtmlCleanerException(String message, StartTimeStats startTimeStats) {
        super(startMeasure("HtmlCleaner|SafeDK: Execution> Lorg/htmlcleaner/HtmlCleanerException;-><init>(Ljava/lang/String;)V", "org.htmlcleaner|Lorg/htmlcleaner/HtmlCleanerException;-><init>(Ljava/lang/String;)V") ? message : "SafeDK: SDK org.htmlcleaner has been disabled");
    }

    private HtmlCleanerException(String message, Throwable cause, StartTimeStats startTimeStats) {
        this(message, cause, startMeasure("HtmlCleaner|SafeDK: Execution> Lorg/htmlcleaner/HtmlCleanerException;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V", "org.htmlcleaner|Lorg/htmlcleaner/HtmlCleanerException;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V"));
    }

    // Keeps message and cause only while the SDK is enabled
    private HtmlCleanerException(String message, Throwable cause, boolean enabled) {
        super(enabled ? message : "SafeDK: SDK org.htmlcleaner has been disabled", enabled ? cause : null);
    }

    /**
     * This stopMeasure runs after the private constructor's startMeasure and closes the
     * measurement that call opened.
     */
    public HtmlCleanerException() {
        this(loggedInstance("HtmlCleaner|SafeDK: Execution> Lorg/htmlcleaner/HtmlCleanerException;-><init>()V"));
        StartTimeStats.getInstance().stopMeasure("Lorg/htmlcleaner/HtmlCleanerException;-><init>()V");
    }

    public HtmlCleanerException(String s) {
        this(s, loggedInstance("HtmlCleaner|SafeDK: Execution> Lorg/htmlcleaner/HtmlCleanerException;-><init>(Ljava/lang/String;)V"));
        StartTimeStats.getInstance().stopMeasure("Lorg/htmlcleaner/HtmlCleanerException;-><init>(Ljava/lang/String;)V");
    }

    public HtmlCleanerException(String s, Throwable throwable) {
        this(s, throwable, loggedInstance("HtmlCleaner|SafeDK: Execution> Lorg/htmlcleaner/HtmlCleanerException;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V"));
        StartTimeStats.getInstance().stopMeasure("Lorg/htmlcleaner/HtmlCleanerException;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V");
    }

    /**
     * A null throwable gives a null message when enabled, the same as the standard
     * Throwable(Throwable) constructor.
     */
    public HtmlCleanerException(Throwable throwable) {
        this(throwable, loggedInstance("HtmlCleaner|SafeDK: Execution> Lorg/htmlcleaner/HtmlCleanerException;-><init>(Ljava/lang/Throwable;)V"));
        StartTimeStats.getInstance().stopMeasure("Lorg/htmlcleaner/HtmlCleanerException;-><init>(Ljava/lang/Throwable;)V");
    }

    // Logs the execution and reports whether the SDK is enabled
    private static boolean startMeasure(String execution, String measureKey) {
        Logger.d(execution);
        return DexBridge.startMeasureIfSDKEnabled(measureKey);
    }

    // Logs the execution before the timing stats are fetched
    private static StartTimeStats loggedInstance(String execution) {
        Logger.d(execution);
        return StartTimeStats.getInstance();
    }

    // Runs the measured path of the String constructor for the default message
    private static String measuredMessage(String s) {
        Logger.d("HtmlCleaner|SafeDK: Execution> Lorg/htmlcleaner/HtmlCleanerException;-><init>(Ljava/lang/String;)V");
        StartTimeStats instance = StartTimeStats.getInstance();
        // Starts and stops its own measurement under the String constructor key, nested inside the
        // no-argument constructor's measurement.
        String message = startMeasure("HtmlCleaner|SafeDK: Execution> Lorg/htmlcleaner/HtmlCleanerException;-><init>(Ljava/lang/String;)V", "org.htmlcleaner|Lorg/htmlcleaner/HtmlCleanerException;-><init>(Ljava/lang/String;)V") ? s : "SafeDK: SDK org.htmlcleaner has been disabled";
        instance.stopMeasure("Lorg/htmlcleaner/HtmlCleanerException;-><init>(Ljava/lang/String;)V");
        return message;
    }
}
