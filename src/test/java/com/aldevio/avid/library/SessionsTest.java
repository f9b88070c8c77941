/*
 * Tests the registry (SessionManager) and AvidSessionManager together. Lookups by id and by ad
 * view work while a session lives, and the end of the last session empties the registry and the
 * tracked views. The registry reports empty/non-empty and active/inactive transitions to its
 * SessionFilter exactly once each. The on-screen time restarts when the app goes to the
 * background, and falls to zero for an ad that goes GONE while a visible ad's time keeps counting.
 * One test replaces the registry's listener, so tearDown puts AvidSessionManager back before
 * endAll.
 */
package com.aldevio.avid.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.aldevio.avid.library.activity.ActivityTracker;
import com.aldevio.avid.library.core.AvidSessionManager;
import com.aldevio.avid.library.core.adsession.AdSessionHandle;
import com.aldevio.avid.library.core.adsession.internal.AdSession;
import com.aldevio.avid.library.core.adsession.internal.state.AdSessionState;
import com.aldevio.avid.library.registry.SessionFilter;
import com.aldevio.avid.library.registry.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionsTest {
    private final View[] adView = new View[1];

    @After
    public void tearDown() {
        // Restoring the listener first means the sessions that endAll ends report their
        // transitions to AvidSessionManager again, not to a test's recording filter.
        SessionManager.getInstance().setListener(AvidSessionManager.getInstance());
        AvidTestSupport.endAll();
    }

    @Test
    public void startedSessionIsTrackedUntilItEnds() {
        Activity activity = AvidTestSupport.activityWithView(adView);
        AvidTestSupport.Started started = new AvidTestSupport.Started(activity, adView[0], true);
        String id = started.session.getId();
        assertSame(started.session, AvidSessionManager.getInstance().getSession(id));
        assertSame(started.session, SessionManager.getInstance().findSessionFor(adView[0]));
        // One tracked view: the ad view the session registered.
        assertEquals(1, ActivityTracker.getInstance().getTrackedViews().size());

        started.session.end();

        assertNull(AvidSessionManager.getInstance().getSession(id));
        assertTrue(SessionManager.getInstance().hasNoSessions());
        // the end of the last active session tears tracking down
        assertTrue(ActivityTracker.getInstance().getTrackedViews().isEmpty());
    }

    @Test
    public void registryTellsItsFilterOnlyOfTransitions() {
        List<String> heard = new ArrayList<>();
        SessionManager registry = SessionManager.getInstance();
        // Each callback records one word from the registry's state at the moment of the call, so
        // the list shows the order of transitions.
        registry.setListener(new SessionFilter() {
            @Override
            public void onEmptyStateChanged(SessionManager m) {
                heard.add(m.hasNoSessions() ? "empty" : "non-empty");
            }

            @Override
            public void onActiveStateChanged(SessionManager m) {
                heard.add(m.hasActiveSessions() ? "active" : "inactive");
            }
        });
        // A view from a set-up activity is enough here; both sessions register the same view.
        View view = new View(Robolectric.buildActivity(Activity.class).setup().get());
        AdSessionHandle handle = new AdSessionHandle();
        // Sessions built ready, so registering them can make the registry active without a
        // DeferredSession.
        AdSession first = readySession(handle);
        AdSessionHandle secondHandle = new AdSessionHandle();
        AdSession second = readySession(secondHandle);
        registry.registerSession(handle, first);
        registry.registerSession(secondHandle, second);
        first.registerAdView(view);
        second.registerAdView(view);
        first.end();
        second.end();

        // Two sessions come and go, yet each transition is heard once: non-empty and active before
        // either ends, then inactive and empty only when the second one ends. The second
        // registration and the first end report nothing.
        assertEquals(List.of("non-empty", "active", "inactive", "empty"), heard);
    }

    @Test
    public void appStateChangeRestartsTheOnScreenTime() throws InterruptedException {
        // The controller is kept so the test can pause and stop this same activity later.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true);
        adView[0] = new View(controller.get());
        AvidTestSupport.content(controller.get()).addView(adView[0], 300, 250);
        AvidTestSupport.Started started = new AvidTestSupport.Started(controller.get(), adView[0], true);
        // The timer runs on real time in milliseconds, so sleeping 20 ms makes the reading at
        // least 20.
        Thread.sleep(20);
        double before = started.session.getSessionTimer().getOnScreenTime();
        assertTrue(before >= 20);

        controller.pause().stop();   // the app goes to the background

        // Going to the background restarts the count, so the reading falls below the 20 ms or more
        // it had before.
        assertTrue(started.session.getSessionTimer().getOnScreenTime() < before);
        // The ad's node is still in the tree.
        assertNotNull(started.adNode());
    }

    @Test
    public void aGoneAdStopsItsOnScreenTimeWhileTheOtherGoesOn() throws InterruptedException {
        Activity activity = AvidTestSupport.activityWithView(adView);
        View other = new View(activity);
        AvidTestSupport.content(activity).addView(other, 300, 250);
        AvidTestSupport.Started gone = new AvidTestSupport.Started(activity, adView[0], true);
        AvidTestSupport.Started shown = new AvidTestSupport.Started(activity, other, true);
        // Advancing the main looper clock by a second lets the scheduled walks run for both
        // sessions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // both walked: on screen
        Thread.sleep(5);
        assertTrue(gone.session.getSessionTimer().getOnScreenTime() >= 5);

        adView[0].setVisibility(View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // walked again, more than once

        // Exactly zero for the GONE ad, read with a delta of 0.
        assertEquals(0, gone.session.getSessionTimer().getOnScreenTime(), 0);
        // The visible ad keeps the at least 5 ms it had counted.
        assertTrue(shown.session.getSessionTimer().getOnScreenTime() >= 5);
    }

    /**
     * Marks the state ready before the session is built, so the session counts as active as soon
     * as it is registered.
     */
    private static AdSession readySession(AdSessionHandle handle) {
        AdSessionState state = new AdSessionState();
        state.setReady();
        return new AdSession(handle.getId(), state);
    }
}
