/*
 * Checks how ActivityLifecycleTracker reports the app moving between foreground and background,
 * using Robolectric activities. Each test builds a tracker on the test Application and calls
 * register() before any activity is built, so the tracker sees the whole lifecycle. A listener
 * appends what it hears to a list, an ActivityController steps one activity through its lifecycle,
 * and the list is then compared.
 */
package com.renrofen.sdk.util.lifecycle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.renrofen.sdk.util.activity.ActivityLifecycleListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleTrackerTest {

    @Test
    public void appTurnsForegroundOnFirstResumeAndBackgroundWhenLastActivityStops() {
        Application application = RuntimeEnvironment.getApplication();
        ActivityLifecycleTracker tracker = new ActivityLifecycleTracker(application);
        tracker.register();
        List<ActivityLifecycleTracker.AppState> states = new ArrayList<>();
        // The method reference appends every reported state, so the list keeps both order and
        // repeats.
        tracker.addStateListener(states::add);

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // setup() runs create, start and resume, yet the list must hold exactly one FOREGROUND,
        // not one per step.
        assertEquals(List.of(ActivityLifecycleTracker.AppState.FOREGROUND), states);

        controller.pause().stop();
        // Only the last entry is checked, so any states reported during pause are not part of this
        // assertion.
        assertEquals(ActivityLifecycleTracker.AppState.BACKGROUND, states.get(states.size() - 1));
    }

    @Test
    public void activityListenersHearForegroundWhenTheSameActivityComesBack() {
        ActivityLifecycleTracker tracker = new ActivityLifecycleTracker(RuntimeEnvironment.getApplication());
        tracker.register();
        List<String> heard = new ArrayList<>();
        tracker.addActivityListener(new ActivityLifecycleListener() {
            @Override public void onForeground(Activity activity) { heard.add("foreground"); }
            @Override public void onBackground(Activity activity) { heard.add("background"); }
        });

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        controller.pause().stop();
        controller.restart().resume();
        // One foreground comes from setup and one from restart and resume; with no background
        // entry expected, the stop in between must not have reached onBackground here.
        assertEquals(List.of("foreground", "foreground"), heard);
    }
}
