/*
 * Runnable for an activity resume: for a tracked activity it notifies the listener, clears the
 * visible flag, sets the foreground flag, may show the activity's ads, and ends any transition.
 */
package com.dralatec.traceback.events;

import android.app.Activity;

import com.dralatec.traceback.SafeRunnable;

final class ActivityAdTracker$4 extends SafeRunnable {
    private Activity activity;
    private ActivityAdTracker tracker;

    ActivityAdTracker$4(ActivityAdTracker activityAdTracker, Activity activity) {
        this.tracker = activityAdTracker;
        this.activity = activity;
    }

    @Override // com.dralatec.traceback.SafeRunnable
    public final void safeRun() {
        ActivityAdTracker activityAdTracker = this.tracker;
        if (ActivityAdTracker.isTrackedActivity(activityAdTracker, this.activity)) {
            Activity activity = this.activity;
            ActivityAdTracker.getLifecycleListener(activityAdTracker).onActivityResumed(activity);
            ActivityAdTracker.setActivityVisible(activityAdTracker, false);
            ActivityAdTracker.setInForeground(activityAdTracker, true);
            // Ads are shown unless the changing-configurations flag is set on a resume that is not
            // the first. For example, a true flag with isFirstResume false skips showAdsFor, and a
            // finishing activity never gets ads.
            if (!ActivityAdTracker.isChangingConfigurations(activityAdTracker) || ActivityAdTracker.isFirstResume(activityAdTracker)) {
                if (!this.activity.isFinishing()) {
                    activityAdTracker.showAdsFor(activity, ActivityAdTracker.getActivityAds(activity));
                }
            }
            ActivityAdTracker.setTransitioning(activityAdTracker, false);
        }
    }
}
