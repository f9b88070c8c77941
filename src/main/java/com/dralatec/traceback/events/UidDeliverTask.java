/*
 * Hands one device identifier to the callback held by a UidFetchTask. It is posted to the main
 * looper, so the callback runs on the main thread.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.SafeRunnable;

final class UidDeliverTask extends SafeRunnable {
    private UidFetchTask task;
    private String uid;

    UidDeliverTask(UidFetchTask task, String uid) {
        this.task = task;
        this.uid = uid;
    }

    @Override
    public final void safeRun() {
        task.callback.onUidReady(uid);
    }
}
