/*
 * When the preference store reports ready, runs one no-argument step on the startup task's impl.
 */
package com.dralatec.traceback.events;

final class ReadyHandler implements PreferenceStore.PendingTask {
    private StartupTask task;
    ReadyHandler(StartupTask task) {
        this.task = task;
    }

    @Override
    public final void onReady() {
        DralatecTracebackImpl.access$5400(task.impl);
    }
}
