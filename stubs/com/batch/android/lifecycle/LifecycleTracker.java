// Stand-in for Batch's LifecycleTracker (Batch SDK is not served): follows the activity that Batch.onStart last saw.
package com.batch.android.lifecycle;

import android.app.Activity;
import android.content.Context;

public class LifecycleTracker {
    private static final LifecycleTracker INSTANCE = new LifecycleTracker();
    private Activity currentActivity;

    public static LifecycleTracker getInstance() {
        return INSTANCE;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public Context getContext() {
        return currentActivity != null ? currentActivity.getApplicationContext() : null;
    }
}
