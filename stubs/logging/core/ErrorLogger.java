// Stand-in for the logging library's ErrorLogger (not served): errors go to the Android log.
package logging.core;

import android.util.Log;

public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void log(String message, Throwable error) {
        Log.e("ErrorLogger", message, error);
    }
}
