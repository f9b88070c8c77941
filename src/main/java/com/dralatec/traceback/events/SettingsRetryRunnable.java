/*
 * Delayed task posted by scheduleRetry; when the handler runs it, it starts a new settings fetch
 * on the listener's owner.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.SafeRunnable;

final class SettingsRetryRunnable extends SafeRunnable {
    private SettingsFetchListener listener;

    SettingsRetryRunnable(SettingsFetchListener fetchListener) {
        this.listener = fetchListener;
    }

    @Override
    public final void safeRun() {
        listener.owner.fetchSettings();
    }
}
