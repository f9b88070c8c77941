/*
 * When a fetch result arrives, pushes the manager's app info to WebViewClientFinder, its device
 * configuration to the device component, and its network configuration to the reporter with the
 * flag false, without starting the reporter.
 */
package com.dralatec.traceback.events;

final class FetchResultHandler implements ResultListener {
    private StartupTask task;

    FetchResultHandler(StartupTask task) {
        this.task = task;
    }

    @Override
    public final void handleResult(SettingsManager manager) {
        WebViewClientFinder.setSettings(manager.getAppInfo());
        DralatecTracebackImpl.access$4900(task.impl).applyConfig(manager.getDeviceConfig());
        DralatecTracebackImpl.access$5000(task.impl).setSettings(manager.getNetworkConfig(DralatecTracebackImpl.access$4700(task.impl)), false);
    }
}
