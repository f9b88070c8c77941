/*
 * Builds checked XPath-evaluation exceptions whose message and cause are kept only while the
 * org.htmlcleaner SDK is enabled, and logs and times each construction. A public constructor logs
 * via loggedInstance and hands off to a private overload. That overload calls startMeasure, which
 * logs again, starts a measurement and yields the enabled flag. With the flag false, the message
 * becomes the fixed disabled text and any cause is discarded. The public constructor then calls
 * stopMeasure under the same key after the delegated call returns, so the timing covers the whole
 * constructor chain.
 */
package org.htmlcleaner;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class XPatherException extends Exception {

    /**
     * The unused StartTimeStats parameter only keeps this signature distinct. The default text is
     * routed through measuredMessage, which adds an inner start and stop pair for the String
     * constructor key.
     */
    private XPatherException(StartTimeStats startTimeStats) {
        super(startMeasure("HtmlCleaner|SafeDK: Execution> Lorg/htmlcleaner/XPatherException;-><init>()V", "org.htmlcleaner|Lorg/htmlcleaner/XPatherException;-><init>()V") ? measuredMessage("Error in evaluating XPath expression!") : "SafeDK: SDK org.htmlcleaner has been disabled");
    }

    /**
     * Passes the flag to the boolean overload, which builds the message from cause.toString().
     */
    private XPatherException(Throwable cause, StartTimeStats startTimeStats) {
        this(cause, startMeasure("HtmlCleaner|SafeDK: Execution> Lorg/htmlcleaner/XPatherException;-><init>(Ljava/lang/Throwable;)V", "org.htmlcleaner|Lorg/htmlcleaner/XPatherException;-><init>(Ljava/lang/Throwable;)V"));
    }

    // Wraps the cause only while the SDK is enabled
    private XPatherException(Throwable cause, boolean enabled) {
        super(enabled ? (cause == null ? null : cause.toString()) : "SafeDK: SDK org.htmlcleaner has been disabled", enabled ? cause : null);
    }

    /**
     * When disabled, new XPatherException("x").getMessage() returns the disabled text rather than
     * "x".
     */
    private XPatherException(String message, StartTimeStats startTimeStats) {
        super(startMeasure("HtmlCleaner|SafeDK: Execution> Lorg/htmlcleaner/XPatherException;-><init>(Ljava/lang/String;)V", "org.htmlcleaner|Lorg/htmlcleaner/XPatherException;-><init>(Ljava/lang/String;)V") ? message : "SafeDK: SDK org.htmlcleaner has been disabled");
    }

    /**
     * Delegates instead of calling super directly so the flag is computed once and then used for
     * both the message and the cause.
     */
    private XPatherException(String message, Throwable cause, StartTimeStats startTimeStats) {
        this(message, cause, startMeasure("HtmlCleaner|SafeDK: Execution> Lorg/htmlcleaner/XPatherException;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V", "org.htmlcleaner|Lorg/htmlcleaner/XPatherException;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V"));
    }

    // Keeps message and cause only while the SDK is enabled
    private XPatherException(String message, Throwable cause, boolean enabled) {
        super(enabled ? message : "SafeDK: SDK org.htmlcleaner has been disabled", enabled ? cause : null);
    }

    /**
     * This stopMeasure must follow the delegated call, because the matching startMeasure happens
     * inside the private constructor.
     */
    public XPatherException() {
        this(loggedInstance("HtmlCleaner|SafeDK: Execution> Lorg/htmlcleaner/XPatherException;-><init>()V"));
        StartTimeStats.getInstance().stopMeasure("Lorg/htmlcleaner/XPatherException;-><init>()V");
    }

    public XPatherException(String s) {
        this(s, loggedInstance("HtmlCleaner|SafeDK: Execution> Lorg/htmlcleaner/XPatherException;-><init>(Ljava/lang/String;)V"));
        StartTimeStats.getInstance().stopMeasure("Lorg/htmlcleaner/XPatherException;-><init>(Ljava/lang/String;)V");
    }

    public XPatherException(String s, Throwable throwable) {
        this(s, throwable, loggedInstance("HtmlCleaner|SafeDK: Execution> Lorg/htmlcleaner/XPatherException;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V"));
        StartTimeStats.getInstance().stopMeasure("Lorg/htmlcleaner/XPatherException;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V");
    }

    /**
     * With a null throwable and the SDK enabled, both the message and the cause end up null.
     */
    public XPatherException(Throwable throwable) {
        this(throwable, loggedInstance("HtmlCleaner|SafeDK: Execution> Lorg/htmlcleaner/XPatherException;-><init>(Ljava/lang/Throwable;)V"));
        StartTimeStats.getInstance().stopMeasure("Lorg/htmlcleaner/XPatherException;-><init>(Ljava/lang/Throwable;)V");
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
        Logger.d("HtmlCleaner|SafeDK: Execution> Lorg/htmlcleaner/XPatherException;-><init>(Ljava/lang/String;)V");
        StartTimeStats instance = StartTimeStats.getInstance();
        // If the SDK is disabled at this inner check, the disabled text is returned even though
        // the outer check had passed.
        String message = startMeasure("HtmlCleaner|SafeDK: Execution> Lorg/htmlcleaner/XPatherException;-><init>(Ljava/lang/String;)V", "org.htmlcleaner|Lorg/htmlcleaner/XPatherException;-><init>(Ljava/lang/String;)V") ? s : "SafeDK: SDK org.htmlcleaner has been disabled";
        instance.stopMeasure("Lorg/htmlcleaner/XPatherException;-><init>(Ljava/lang/String;)V");
        return message;
    }
}
