package com.dralatec.traceback.events;

import android.text.TextUtils;
import android.util.Log;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.LogUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class TraceLogger {
    // Listener
    private static WeakReference<EventDispatcher> listenerRef;
    // Character grid and grid size used by decode().
    private static char[] gridChars;
    private static char gridSize = '\u0005';
    // Counters that select between the branches below.
    private static int branchCounter;
    private static int branchState = 1;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/cf;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/cf;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/i/cf;-><clinit>()V");
        }
    }

    public static void setListener(EventDispatcher listener) {
        listenerRef = new WeakReference<>(listener);
        int i = branchCounter + 85;
        branchState = i % 128;
    }

    // Log Error
    public static void logError(String tag, String message, Throwable tr, boolean addStackTrace) {
        int i = branchCounter + 75;
        branchState = i % 128;
        try {
            if (i % 2 == 0) {
                logErrorWithTrace(tag, message, tr, addStackTrace, true);
            } else {
                logErrorWithTrace(tag, message, tr, addStackTrace, false);
            }
        } catch (Throwable ignored) {
        }
    }

    public static void logErrorWithTrace(String tag, String message, Throwable stackTrace,
                                  boolean useJsonBuilder, boolean isConsumer) {
        int i = branchCounter + 23;
        branchState = i % 128;
        int lineNumber;
        try {
            lineNumber = Thread.currentThread().getStackTrace()[4].getLineNumber();
            if (useJsonBuilder) {
                LogUtils.ExtLogError(tag, message);
                if (stackTrace != null) {
                    LogUtils.LogError(tag, decode("", 8, (byte) 77).intern(), stackTrace);
                }
            } else {
                LogUtils.LogError(tag, decode("", 19, (byte) 96).intern() + lineNumber);
                LogUtils.LogError(tag, message, stackTrace);
                int i2 = branchCounter + 29;
                branchState = i2 % 128;
            }
        } catch (Throwable ignored) {
            return;
        }
        try {
            dispatchLog(tag, message,
                    decode("", 10, (byte) 57).intern() + lineNumber,
                    lineNumber, stackTrace, null, false, isConsumer);
        } catch (Throwable ignored) {
        }
    }

    public static void logJsonError(String tag, String title, String traceMessage, Throwable error, JSONObject jsonData) {
        int i = branchState + 117;
        branchCounter = i % 128;
        try {
            dispatchLog(tag, title, traceMessage,
                    (i % 2 == 0 ? Thread.currentThread().getStackTrace()[5] : Thread.currentThread().getStackTrace()[4]).getLineNumber(),
                    error, jsonData, true, false);
        } catch (Throwable ignored) {
            return;
        }
        int i2 = branchState + 85;
        branchCounter = i2 % 128;
        if (i2 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    public static void logErrorWithMessage(String tag, String message, String traceMessage, Throwable throwable) {
        int i = branchCounter + 49;
        branchState = i % 128;
        try {
            if (i % 2 == 0) {
                dispatchLog(tag, message, traceMessage, Thread.currentThread().getStackTrace()[3].getLineNumber(), throwable, null, true, false);
            } else {
                dispatchLog(tag, message, traceMessage, Thread.currentThread().getStackTrace()[4].getLineNumber(), throwable, null, false, false);
            }
        } catch (Throwable ignored) {
        }
    }

    private static void dispatchLog(String tag, String message, String title,
                             int logLineNumber, Throwable error, JSONObject jsonData, boolean logToEventListener, boolean isUnity) {
        int i = branchCounter + 13;
        branchState = i % 128;
        try {
            if (logToEventListener) {
                title = title + decode("", 1, (byte) 121).intern() + logLineNumber;
                LogUtils.LogError(tag, decode("", 11, (byte) 100).intern() + title + decode("", 13, (byte) 90).intern());
                LogUtils.LogError(tag, message, error);
            }
            EventDispatcher listener = listenerRef.get();
            if (listener == null) {
                return;
            }
            listener.logEvent(tag, message, title, Log.getStackTraceString(error), jsonData, isUnity);
        } catch (Throwable ignored) {
            return;
        }
        int i2 = branchCounter + 115;
        branchState = i2 % 128;
    }

    public static void logMessage(String title, String content, String message, String context) {
        int i = branchCounter + 111;
        branchState = i % 128;
        String str;
        EventDispatcher listener;
        try {
            int lineNumber;
            if (i % 2 != 0) {
                lineNumber = Thread.currentThread().getStackTrace()[4].getLineNumber();
                if (TextUtils.isEmpty(message)) {
                    return;
                }
            } else {
                lineNumber = Thread.currentThread().getStackTrace()[5].getLineNumber();
                if (TextUtils.isEmpty(message)) {
                    return;
                }
            }
            str = message + decode("", 1, (byte) 121).intern() + lineNumber;
            LogUtils.LogError(title, decode("", 11, (byte) 100).intern() + str + decode("", 13, (byte) 90).intern());
            LogUtils.LogError(title, content + (context != null ? decode("", 1, (byte) 70).intern() + context : ""));
            listener = listenerRef.get();
            if (listener == null) {
                return;
            }
        } catch (Throwable ignored) {
            return;
        }
        int i2 = branchCounter + 41;
        branchState = i2 % 128;
        try {
            listener.log(title, content, str, context);
        } catch (Throwable ignored) {
        }
    }

    // Decodes the given characters pair by pair using the character grid.
    private static String decode(String encoded, int length, byte offset) {
        try {
        int i1 = branchCounter + 63;
        branchState = i1 % 128;
        if (i1 % 2 == 0) {
            ((TraceLogger) null).superHashCode();
        }
        char[] chars = null;
        if (encoded != null) {
            int i2 = branchCounter + 17;
            branchState = i2 % 128;
            chars = encoded.toCharArray();
            if (i2 % 2 == 0) {
                int nullLength = ((Object[]) null).length;
            }
        }
        char[] grid = gridChars;
        char size = gridSize;
        char[] result = new char[length];
        if (length % 2 != 0) {
            length--;
            result[length] = (char) (chars[length] - offset);
        }
        if (length > 1) {
            int i2 = 0;
            while (i2 < length) {
                int i3 = branchState + 79;
                branchCounter = i3 % 128;
                char first = chars[i2];
                char second = i3 % 2 != 0 ? chars[0] : chars[i2 + 1];
                if (first == second) {
                    int i4 = branchCounter + 89;
                    branchState = i4 % 128;
                    if (i4 % 2 != 0) {
                        result[i2] = (char) (first - offset);
                        result[i2 + 1] = (char) (second - offset);
                    } else {
                        result[i2] = (char) (first % offset);
                        result[i2] = (char) (second + offset);
                    }
                } else {
                    int firstRow = MiniCipher.row(first, size);
                    int firstColumn = MiniCipher.column(first, size);
                    int secondRow = MiniCipher.row(second, size);
                    int secondColumn = MiniCipher.column(second, size);
                    if (firstColumn == secondColumn) {
                        int shiftedFirst = MiniCipher.shift(firstRow, size);
                        int shiftedSecond = MiniCipher.shift(secondRow, size);
                        int firstIndex = MiniCipher.index(shiftedFirst, firstColumn, size);
                        int secondIndex = MiniCipher.index(shiftedSecond, secondColumn, size);
                        result[i2] = grid[firstIndex];
                        result[i2 + 1] = grid[secondIndex];
                        int i4 = branchState + 73;
                        branchCounter = i4 % 128;
                    } else if (firstRow == secondRow) {
                        int shiftedFirst = MiniCipher.shift(firstColumn, size);
                        int shiftedSecond = MiniCipher.shift(secondColumn, size);
                        int firstIndex = MiniCipher.index(firstRow, shiftedFirst, size);
                        int secondIndex = MiniCipher.index(secondRow, shiftedSecond, size);
                        result[i2] = grid[firstIndex];
                        result[i2 + 1] = grid[secondIndex];
                    } else {
                        int firstIndex = MiniCipher.index(firstRow, secondColumn, size);
                        int secondIndex = MiniCipher.index(secondRow, firstColumn, size);
                        result[i2] = grid[firstIndex];
                        result[i2 + 1] = grid[secondIndex];
                    }
                }
                i2 += 2;
                int i5 = branchCounter + 79;
                branchState = i5 % 128;
            }
        }
        return new String(result);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static void initStatics() {
        gridChars = new char[]{};
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
