/*
 * Runnable for save-instance-state: it notifies the listener of a tracked activity, records the
 * tracker's changing-configurations flag in the outgoing Bundle, and then sets the visible flag.
 */
package com.dralatec.traceback.events;

import android.app.Activity;
import android.os.Bundle;

import com.dralatec.traceback.SafeRunnable;

final class ActivityAdTracker$9 extends SafeRunnable {
    private Activity activity;
    private ActivityAdTracker tracker;
    private Bundle bundle;

    ActivityAdTracker$9(ActivityAdTracker activityAdTracker, Activity activity, Bundle bundle) {
        this.tracker = activityAdTracker;
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override // com.dralatec.traceback.SafeRunnable
    public final void safeRun() {
        ActivityAdTracker activityAdTracker = this.tracker;
        if (ActivityAdTracker.isTrackedActivity(activityAdTracker, this.activity)) {
            ActivityAdTracker.getLifecycleListener(activityAdTracker).onActivitySaveInstanceState(this.activity, this.bundle);
            Bundle bundle = this.bundle;
            // The flag is stored under getStateKey(), the same key the created runnable reads
            // back. With a null Bundle nothing is stored, but the visible flag is still set.
            if (bundle != null) {
                bundle.putBoolean(ActivityAdTracker.getStateKey(), ActivityAdTracker.isChangingConfigurations(activityAdTracker));
            }
            ActivityAdTracker.setActivityVisible(activityAdTracker, true);
        }
    }
}
