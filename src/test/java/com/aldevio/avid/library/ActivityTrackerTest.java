/*
 * Robolectric tests of the ActivityTracker singleton. Tracking an activity exposes its decor view,
 * tracking it twice does not add it twice, and destroying it removes it. Among focused activities
 * only the last one tracked is reported, until it loses focus.
 */
package com.aldevio.avid.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.aldevio.avid.library.activity.ActivityTracker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {
    private final ActivityTracker tracker = ActivityTracker.getInstance();

    @After
    public void tearDown() {
        // The tracker is a shared singleton, so it is cleared after each test to keep tracked
        // activities from leaking into the next one.
        tracker.clear();
    }

    @Test
    public void trackedActivityGivesItsDecorViewUntilDestroyed() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true);
        tracker.trackActivity(controller.get());
        // Tracked twice on purpose: the list must still hold the decor view only once.
        tracker.trackActivity(controller.get());

        assertEquals(List.of(controller.get().getWindow().getDecorView()), tracker.getTrackedViews());

        // Running the lifecycle through destroy must drop the activity without any explicit
        // untrack call.
        controller.pause().stop().destroy();
        assertTrue(tracker.getTrackedViews().isEmpty());
    }

    @Test
    public void lastFocusedActivityWins() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true);
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true);
        tracker.trackActivity(first.get());
        tracker.trackActivity(second.get());
        assertEquals(List.of(second.get().getWindow().getDecorView()), tracker.getTrackedViews());

        // When the last activity loses focus, the report falls back to the earlier focused one.
        second.windowFocusChanged(false);
        assertEquals(List.of(first.get().getWindow().getDecorView()), tracker.getTrackedViews());
    }
}
