/*
 * Runs the AVID session flow end to end under Robolectric. An activity holding a 300x250 view is
 * registered, an ad session on that view is registered and marked ready, and the captured view
 * tree is searched for the ad's node. Ending the session must leave the registry empty.
 */
package com.aldevio.avid.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.aldevio.avid.library.core.AvidSessionManager;
import com.aldevio.avid.library.core.adsession.AdSessionHandle;
import com.aldevio.avid.library.core.adsession.internal.AdSession;
import com.aldevio.avid.library.core.adsession.internal.state.AdSessionState;
import com.aldevio.avid.library.events.DeferredSession;
import com.aldevio.avid.library.registry.SessionManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs the README's example: a session on an activity, its view tree walked, the session ended. */
@RunWith(RobolectricTestRunner.class)
public class AvidReadmeExampleTest {

    @After
    public void tearDown() {
        // Shared cleanup after each test, since the session managers used here are singletons.
        AvidTestSupport.endAll();
    }

    @Test
    public void sessionOnAnActivityGetsItsViewTreeUntilItEnds() {
        // README example: begin
        Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        View adView = new View(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(adView, 300, 250);
        shadowOf(Looper.getMainLooper()).idle();  // lays the views out

        AvidSessionManager avid = AvidSessionManager.getInstance();
        avid.init(activity);                       // screen monitor, session registry, environment
        avid.registerActivity(activity);           // its decor view roots the walk

        AdSessionHandle handle = new AdSessionHandle();
        AdSessionState state = new AdSessionState();
        // The session is keyed by the handle's id, and the view tree's ad node must carry that
        // same id.
        AdSession session = new AdSession(handle.getId(), state);
        avid.registerSession(handle, session);
        session.registerAdView(adView);
        new DeferredSession(session, state).recordReadyEvent();  // now active: the tree is walked

        JSONObject tree = state.getViewTree();     // root -> decor view -> ... -> {"adSessionId": ...}
        session.end();                             // removed; with no active session tracking stops
        // README example: end

        JSONObject adNode = AvidTestSupport.find(tree, "adSessionId", handle.getId());

        assertNotNull(adNode);
        // 300 is the layout width given when the view was added to the content frame.
        assertEquals(300, adNode.optInt("width"));
        // A plain View is expected to be reported as a native ad view.
        assertEquals("native", state.getAdViewType());
        // Two separate checks: no session remains registered, and none is active.
        assertTrue(SessionManager.getInstance().hasNoSessions());
        assertFalse(SessionManager.getInstance().hasActiveSessions());
    }
}
