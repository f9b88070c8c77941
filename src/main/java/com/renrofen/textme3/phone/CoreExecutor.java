/*
 * Posts tasks to the main thread's looper, so phone core work queued from any thread runs there,
 * in order, after whatever is already queued.
 */
package com.renrofen.textme3.phone;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs phone core work on the main thread, where the core and its listeners live.
 */
public final class CoreExecutor {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private CoreExecutor() {
    }

    public static void execute(Runnable task) {
        MAIN.post(task);
    }
}
