/*
 * Checks the deferred start of a session. A session built with ready false is registered but
 * inactive and has no view tree. recordReadyEvent makes it ready and active, and the tree gets
 * written. A second ready event, or one after endSession, throws IllegalStateException, and the
 * session's state stays as it was.
 */
package com.aldevio.avid.library;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.aldevio.avid.library.registry.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeferredSessionTest {
    /**
     * Filled by activityWithView in each test.
     */
    private final View[] adView = new View[1];

    @After
    public void tearDown() {
        // Ends what the test started, since the session managers are singletons shared by every
        // test.
        AvidTestSupport.endAll();
    }

    @Test
    public void readyEventActivatesTheSessionAndStartsTheWalk() {
        AvidTestSupport.Started started = new AvidTestSupport.Started(AvidTestSupport.activityWithView(adView), adView[0], false);
        assertFalse(SessionManager.getInstance().hasActiveSessions());
        // No tree yet, because the walk only covers active sessions.
        assertNull(started.state.getViewTree());

        // The tree is present right after this call, so the walk does not wait for a scheduled
        // pass.
        started.deferred.recordReadyEvent();

        assertTrue(started.session.isReady());
        assertTrue(SessionManager.getInstance().hasActiveSessions());
        assertNotNull(started.adNode());
    }

    @Test
    public void secondReadyEventIsRefused() {
        AvidTestSupport.Started started = new AvidTestSupport.Started(AvidTestSupport.activityWithView(adView), adView[0], true);
        assertThrows(IllegalStateException.class, started.deferred::recordReadyEvent);
    }

    @Test
    public void readyEventAfterEndIsRefusedAndTheSessionStaysWaiting() {
        AvidTestSupport.Started started = new AvidTestSupport.Started(AvidTestSupport.activityWithView(adView), adView[0], false);
        // Ending before the ready event is what makes the later recordReadyEvent fail.
        started.deferred.endSession();
        assertThrows(IllegalStateException.class, started.deferred::recordReadyEvent);
        assertFalse(started.session.isReady());
        // The ended session never became active, so the registry still reports no active sessions.
        assertFalse(SessionManager.getInstance().hasActiveSessions());
    }
}
