/*
 * Callback interface handed an activity event, a Date for the elapsed time, and the activity that
 * event concerns.
 */
package com.renrofen.sdk.util.activity;

import android.app.Activity;

import com.renrofen.sdk.util.lifecycle.ActivityLifecycleTracker;

import java.util.Date;

public interface TimedEventListener {

    public void onTimedEvent(ActivityLifecycleTracker.ActivityEvent event, Date elapsed, Activity activity);
}
