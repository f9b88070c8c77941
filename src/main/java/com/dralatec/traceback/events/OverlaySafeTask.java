package com.dralatec.traceback.events;

import com.dralatec.traceback.SafeRunnable;

final class OverlaySafeTask extends SafeRunnable {
    private Runnable task;
    private TouchOverlay owner;

    OverlaySafeTask(TouchOverlay instance, Runnable realTask) {
        owner = instance;
        task = realTask;
    }

    @Override
    public void safeRun() {
        task.run();
    }
}
