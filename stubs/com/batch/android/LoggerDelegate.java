// Stand-in for Batch's LoggerDelegate (Batch SDK is not served): receives Batch's log lines when the app sets one.
package com.batch.android;

public interface LoggerDelegate {
    void error(String tag, String message, Throwable throwable);

    void warn(String tag, String message, Throwable throwable);

    void info(String tag, String message, Throwable throwable);

    void debug(String tag, String message, Throwable throwable);

    void verbose(String tag, String message, Throwable throwable);
}
