// Stand-in for SafeDK's thread partial bridges (shared by the per-SDK ones): starts the wrapped threads and tasks.
package com.safedk.android.internal.partials;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

public class ThreadBridge {
    public static void threadStart(Thread thread) {
        thread.start();
    }

    @SafeVarargs
    public static <P, G, R> AsyncTask<P, G, R> asyncTaskExecute(AsyncTask<P, G, R> task, P... params) {
        return task.execute(params);
    }

    @SafeVarargs
    public static <P, G, R> AsyncTask<P, G, R> asyncTaskExecuteOnExecutor(AsyncTask<P, G, R> task, Executor executor, P... params) {
        return task.executeOnExecutor(executor, params);
    }
}
