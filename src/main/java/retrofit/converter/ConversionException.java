package retrofit.converter;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class ConversionException extends Exception {
  /** Create an exception with the specified detail message. */
  private ConversionException(String message, StartTimeStats startTimeStats) {
    // The StartTimeStats value only picks this overload. The measure begins here, while the
    // message passed to super is being chosen.
    super(startMeasure("Retrofit|SafeDK: Execution> Lretrofit/converter/ConversionException;-><init>(Ljava/lang/String;)V", "retrofit2|Lretrofit/converter/ConversionException;-><init>(Ljava/lang/String;)V") ?  message : "SafeDK: SDK retrofit2 has been disabled");
  }

  /** Create an exception with the specified detail message and cause. */
  private ConversionException(String message, Throwable cause,StartTimeStats startTimeStats) {
    // startMeasure runs inside the this(...) argument, so the enabled flag is fixed before the
    // superclass sees message or cause.
    this(message, cause, startMeasure("Retrofit|SafeDK: Execution> Lretrofit/converter/ConversionException;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V", "retrofit2|Lretrofit/converter/ConversionException;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V"));
  }

  // Keeps message and cause only while the SDK is enabled
  private ConversionException(String message, Throwable cause, boolean enabled) {
    super(enabled ? message  : "SafeDK: SDK retrofit2 has been disabled", enabled ? cause : null);
  }

  /** Create an exception wrapping {@code cause}. */
  private ConversionException(Throwable cause, StartTimeStats startTimeStats) {
    this(cause, startMeasure("Retrofit|SafeDK: Execution> Lretrofit/converter/ConversionException;-><init>(Ljava/lang/Throwable;)V", "retrofit2|Lretrofit/converter/ConversionException;-><init>(Ljava/lang/Throwable;)V"));
  }

  // Wraps the cause only while the SDK is enabled
  private ConversionException(Throwable cause, boolean enabled) {
    // A null cause gives a null message, the same as Throwable(Throwable); otherwise the message
    // is the cause's toString().
    super(enabled ? (cause == null ? null : cause.toString()) : "SafeDK: SDK retrofit2 has been disabled", enabled ? cause : null);
  }

    public ConversionException(String message) {
        // Logging runs while the argument is evaluated, before the measure starts.
        this(message, loggedInstance("Retrofit|SafeDK: Execution> Lretrofit/converter/ConversionException;-><init>(Ljava/lang/String;)V"));
        // This stop runs once the chain returns, even when the SDK is disabled.
        StartTimeStats.getInstance().stopMeasure("Lretrofit/converter/ConversionException;-><init>(Ljava/lang/String;)V");
    }
    public ConversionException(String message, Throwable cause) {
        this(message, cause, loggedInstance("Retrofit|SafeDK: Execution> Lretrofit/converter/ConversionException;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V"));
        StartTimeStats.getInstance().stopMeasure("Lretrofit/converter/ConversionException;-><init>(Ljava/lang/String;Ljava/lang/Throwable;)V");
    }
    public ConversionException(Throwable cause) {
        this(cause, loggedInstance("Retrofit|SafeDK: Execution> Lretrofit/converter/ConversionException;-><init>(Ljava/lang/Throwable;)V"));
        StartTimeStats.getInstance().stopMeasure("Lretrofit/converter/ConversionException;-><init>(Ljava/lang/Throwable;)V");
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
}
