/*
 * Runnable that replays an activity-created callback into an ActivityAdTracker: for a tracked
 * activity it notifies the tracker's lifecycle listener, marks the creation, and rebuilds the
 * tracker's flags from the saved Bundle.
 */
package com.dralatec.traceback.events;

import android.app.Activity;
import android.os.Bundle;

import com.dralatec.traceback.SafeRunnable;

final class ActivityAdTracker$1 extends SafeRunnable {
    private Activity activity;
    private ActivityAdTracker tracker;
    private Bundle bundle;

    ActivityAdTracker$1(ActivityAdTracker activityAdTracker, Activity activity, Bundle bundle) {
        this.tracker = activityAdTracker;
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override // com.dralatec.traceback.SafeRunnable
    public final void safeRun() {
        ActivityAdTracker activityAdTracker = this.tracker;
        if (ActivityAdTracker.isTrackedActivity(activityAdTracker, this.activity)) {
            ActivityAdTracker.getLifecycleListener(activityAdTracker).onActivityCreated(this.activity, this.bundle);
            ActivityAdTracker.markActivityCreated(activityAdTracker);
            ActivityAdTracker.setInForeground(activityAdTracker, false);
            Bundle bundle = this.bundle;
            // With no saved state the changing-configurations flag is cleared and the method
            // returns early, so the transitioning flag keeps whatever value it had.
            if (bundle == null) {
                ActivityAdTracker.setChangingConfigurations(activityAdTracker, false);
                return;
            }
            // Reads back the flag that the save-instance-state runnable wrote under getStateKey(),
            // and a missing key reads as false. A true value sets the foreground flag back to
            // true, and either value marks the tracker as transitioning.
            ActivityAdTracker.setChangingConfigurations(activityAdTracker, bundle.getBoolean(ActivityAdTracker.getStateKey()));
            if (ActivityAdTracker.isChangingConfigurations(activityAdTracker)) {
                ActivityAdTracker.setInForeground(activityAdTracker, true);
            }
            ActivityAdTracker.setTransitioning(activityAdTracker, true);
        }
    }
}
