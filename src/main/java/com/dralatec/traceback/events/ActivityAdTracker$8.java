/*
 * Runnable for an activity stop: it forwards the event to the listener and may then clear the
 * activity's ads.
 */
package com.dralatec.traceback.events;

import android.app.Activity;

import com.dralatec.traceback.SafeRunnable;

final class ActivityAdTracker$8 extends SafeRunnable {
    private Activity activity;
    private ActivityAdTracker tracker;

    ActivityAdTracker$8(ActivityAdTracker activityAdTracker, Activity activity) {
        this.tracker = activityAdTracker;
        this.activity = activity;
    }

    @Override // com.dralatec.traceback.SafeRunnable
    public final void safeRun() {
        ActivityAdTracker activityAdTracker = this.tracker;
        if (ActivityAdTracker.isTrackedActivity(activityAdTracker, this.activity)) {
            Activity activity = this.activity;
            ActivityAdTracker.getLifecycleListener(activityAdTracker).onActivityStopped(activity);
            // Clearing needs shouldReportExit to be true, hasResumedActivity to be false, and the
            // activity to be finishing. If any one of these fails, for example because another
            // activity is resumed, the ads stay.
            if (ActivityAdTracker.shouldReportExit(activityAdTracker) && !ActivityAdTracker.hasResumedActivity(activityAdTracker) && activity.isFinishing()) {
                activityAdTracker.clearAdsFor(activity);
            }
        }
    }
}
