package com.dralatec.traceback.events;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.SoomlaThreadBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.SafeRunnable;

public final class HandlerDispatcher {
    private static Handler mainHandler;
    private static Handler backgroundHandler;
    // Character grid and grid size used by decode().
    private static char[] gridChars;
    private static char gridSize;
    // Counters that select between the branches below.
    private static int branchCounter;
    private static int branchState = 1;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/cd;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/cd;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/i/cd;-><clinit>()V");
        }
    }

    static void initStatics() {
        initCipherTable();
        mainHandler = new Handler(Looper.getMainLooper());
        int i = branchCounter + 37;
        branchState = i % 128;
        if (i % 2 == 0) {
            ((HandlerDispatcher) null).superHashCode();
        }
    }

    /**
     * Provides a reference to the main thread {@link Handler}.
     *
     * @return the {@link Handler} for the main thread
     */
    public static Handler getMainHandler() {
        int i = branchCounter + 65;
        branchState = i % 128;
        Handler handler = mainHandler;
        if (i % 2 == 0) {
            int i2 = 43 / 0;
        }
        int i3 = branchState + 121;
        branchCounter = i3 % 128;
        return handler;
    }

    /**
     * Runs {@link Runnable} on the main thread.
     *
     * If we're already on the main thread {@link Runnable#run()} will be
     * called directly on the same thread. Otherwise, the runnable will be
     * posted to the main thread handler.
     *
     * @param runnable
     *            The runnable to run on the main thread
     * @see #postToMainThread(Runnable)
     */
    public static void runOnMainThread(Runnable runnable) {
        int i = branchCounter + 47;
        branchState = i % 128;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(runnable);
            return;
        }
        int i2 = branchCounter + 79;
        branchState = i2 % 128;
        runnable.run();
        if (i2 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Posts {@link Runnable} to run asynchronously to the Main Thread.
     *
     * @param runnable
     *            The runnable to post to the Main Thread
     * @see #runOnMainThread(Runnable)
     */
    public static void postToMainThread(Runnable runnable) {
        int i = branchCounter + 25;
        branchState = i % 128;
        mainHandler.post(runnable);
        int i2 = branchState + 21;
        branchCounter = i2 % 128;
        if (i2 % 2 != 0) {
            ((HandlerDispatcher) null).superHashCode();
        }
    }

    public static void postToMainThreadDelayed(SafeRunnable runnable, long delayMillis) {
        int i = branchState + 41;
        branchCounter = i % 128;
        mainHandler.postDelayed(runnable, delayMillis);
        if (i % 2 != 0) {
            int i2 = 96 / 0;
        }
        int i3 = branchState + 101;
        branchCounter = i3 % 128;
        if (i3 % 2 != 0) {
            int i4 = 42 / 0;
        }
    }

    public static void postToBackgroundThread(Runnable runnable) {
        int i = branchState + 23;
        branchCounter = i % 128;
        getBackgroundHandler().post(runnable);
        int i2 = branchState + 111;
        branchCounter = i2 % 128;
    }

    private synchronized static Handler getBackgroundHandler() {
        int i = branchState + 59;
        branchCounter = i % 128;
        if (backgroundHandler == null) {
            HandlerThread handlerThread = new HandlerThread(decode("", 10, (byte) 80).intern());
            SoomlaThreadBridge.threadStart(handlerThread);
            backgroundHandler = new Handler(handlerThread.getLooper());
        }
        Handler handler = backgroundHandler;
        int i2 = branchCounter + 97;
        branchState = i2 % 128;
        return handler;
    }

    // Decodes the given characters pair by pair using the character grid.
    private static String decode(String encoded, int length, byte offset) {
        try {
        int i1 = branchState + 81;
        branchCounter = i1 % 128;
        if (i1 % 2 != 0) {
            int i2 = 22 / 0;
        }
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        char[] grid = gridChars;
        char size = gridSize;
        char[] result = new char[length];
        if (length % 2 != 0) {
            int i2 = branchCounter + 51;
            branchState = i2 % 128;
            if (i2 % 2 == 0) {
                length += 122;
                result[length] = (char) (chars[length] >>> offset);
            } else {
                length--;
                result[length] = (char) (chars[length] - offset);
            }
        }
        if (length > 1) {
            for (int i2 = 0; i2 < length; i2 += 2) {
                int i3 = branchState + 83;
                branchCounter = i3 % 128;
                char first = chars[i2];
                int next = i2 + 1;
                char second = chars[next];
                if (first != second) {
                    int firstRow = MiniCipher.row(first, size);
                    int firstColumn = MiniCipher.column(first, size);
                    int secondRow = MiniCipher.row(second, size);
                    int secondColumn = MiniCipher.column(second, size);
                    if (firstColumn != secondColumn) {
                        if (firstRow != secondRow) {
                            int firstIndex = MiniCipher.index(firstRow, secondColumn, size);
                            int secondIndex = MiniCipher.index(secondRow, firstColumn, size);
                            result[i2] = grid[firstIndex];
                            result[next] = grid[secondIndex];
                        } else {
                            int i4 = branchState + 65;
                            branchCounter = i4 % 128;
                            int shiftedFirst = MiniCipher.shift(firstColumn, size);
                            int shiftedSecond = MiniCipher.shift(secondColumn, size);
                            int firstIndex = MiniCipher.index(firstRow, shiftedFirst, size);
                            int secondIndex = MiniCipher.index(secondRow, shiftedSecond, size);
                            result[i2] = grid[firstIndex];
                            result[next] = grid[secondIndex];
                        }
                    } else {
                        int shiftedFirst = MiniCipher.shift(firstRow, size);
                        int shiftedSecond = MiniCipher.shift(secondRow, size);
                        int firstIndex = MiniCipher.index(shiftedFirst, firstColumn, size);
                        int secondIndex = MiniCipher.index(shiftedSecond, secondColumn, size);
                        result[i2] = grid[firstIndex];
                        result[next] = grid[secondIndex];
                        int i4 = branchCounter + 87;
                        branchState = i4 % 128;
                    }
                } else {
                    result[i2] = (char) (first - offset);
                    result[next] = (char) (second - offset);
                }
            }
        }
        return new String(result);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static void initCipherTable() {
        gridSize = '\u0003';
        gridChars = new char[]{};
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
