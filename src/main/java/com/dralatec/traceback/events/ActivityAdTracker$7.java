/*
 * Runnable for activity destruction: a tracked activity is passed to the listener, and then its
 * ads may be cleared.
 */
package com.dralatec.traceback.events;

import android.app.Activity;

import com.dralatec.traceback.SafeRunnable;

final class ActivityAdTracker$7 extends SafeRunnable {
    private Activity activity;
    private ActivityAdTracker tracker;

    ActivityAdTracker$7(ActivityAdTracker activityAdTracker, Activity activity) {
        this.tracker = activityAdTracker;
        this.activity = activity;
    }

    @Override // com.dralatec.traceback.SafeRunnable
    public final void safeRun() {
        ActivityAdTracker activityAdTracker = this.tracker;
        if (ActivityAdTracker.isTrackedActivity(activityAdTracker, this.activity)) {
            Activity activity = this.activity;
            ActivityAdTracker.getLifecycleListener(activityAdTracker).onActivityDestroyed(activity);
            // Ads are cleared only when all three conditions hold: shouldReportExit is true, the
            // changing-configurations flag is false, and the activity is finishing. A destroy with
            // that flag set keeps the ads.
            if (ActivityAdTracker.shouldReportExit(activityAdTracker) && !ActivityAdTracker.isChangingConfigurations(activityAdTracker) && activity.isFinishing()) {
                activityAdTracker.clearAdsFor(activity);
            }
        }
    }
}
