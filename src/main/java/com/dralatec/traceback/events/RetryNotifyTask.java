/*
 * Calls onReady on one task registered through addPendingTask; UploadResultCallback posts one
 * instance per task to the main thread when an upload answers 403.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.SafeRunnable;

final class RetryNotifyTask extends SafeRunnable
{
    private UploadResultCallback outer;
    private PreferenceStore.PendingTask task;


    RetryNotifyTask(final UploadResultCallback outer, final PreferenceStore.PendingTask task)
    {
        this.outer = outer;
        this.task = task;
    }

    @Override
    public final void safeRun() { task.onReady(); }
}
