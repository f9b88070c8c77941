package com.dralatec.traceback.events;

final class SyncResultHandler implements ResultListener {
    private StartupTask task;

    SyncResultHandler(StartupTask task) {
        this.task = task;
    }

    @Override
    public final void handleResult(SettingsManager manager) {
        WebViewClientFinder.setSettings(manager.getSettings());

        DralatecTracebackImpl.access$4900(task.impl).setEventConfig(manager.getEventConfig());
        DralatecTracebackImpl.access$5000(task.impl).setConfig(manager.getReporterConfig(DralatecTracebackImpl.access$4700(task.impl)), true);
        DralatecTracebackImpl.access$5000(task.impl).flush();
    }
}
