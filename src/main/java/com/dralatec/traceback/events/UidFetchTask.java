/*
 * Reads the device identifier through DeviceInfo2 on whatever thread runs this task. It then posts
 * a UidDeliverTask to the main looper, so the stored callback receives the identifier on the main
 * thread.
 */
package com.dralatec.traceback.events;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.UidReadyCallback;

final class UidFetchTask extends SafeRunnable {
    private DralatecTracebackImpl impl;
    private Context context;
    /**
     * Package-visible so UidDeliverTask can reach the callback through its task reference.
     */
    final UidReadyCallback callback;

    UidFetchTask(DralatecTracebackImpl dralatecTracebackImpl, Context context,
                 UidReadyCallback callback) {
        this.impl = dralatecTracebackImpl;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void safeRun() {
        String uid = DeviceInfo2.getDeviceId(context);
        // A new Handler is made on each run; post queues the delivery and returns at once.
        new Handler(Looper.getMainLooper()).post(new UidDeliverTask(this, uid));
    }
}
