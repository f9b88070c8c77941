/*
 * Drives the screen state with system broadcasts sent on the application context and checks how
 * ScreenStateMonitor and a ready session respond. While the screen is off, the on-screen time
 * reads zero and no walk runs. ACTION_USER_PRESENT turns the screen back on and walks again at
 * once. An ACTION_SCREEN_ON that arrives while the keyguard is in restricted input mode does not
 * count as on until it arrives again with the keyguard cleared.
 */
package com.aldevio.avid.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.aldevio.avid.library.tracking.ScreenStateMonitor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenStateTest {
    private final View[] adView = new View[1];
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AvidTestSupport.endAll();
    }

    @Test
    public void screenOffStopsTheOnScreenTimeAndTheWalkUntilItComesOn() {
        AvidTestSupport.Started started = new AvidTestSupport.Started(AvidTestSupport.activityWithView(adView), adView[0], true);
        // A ready session on a focused, laid-out view is already counted as on screen, so its time
        // is positive straight away.
        assertTrue(started.session.getSessionTimer().getOnScreenTime() > 0);

        broadcast(Intent.ACTION_SCREEN_OFF);
        assertFalse(ScreenStateMonitor.getInstance().isScreenOn());
        assertEquals(0, started.session.getSessionTimer().getOnScreenTime(), 0);
        // Hiding the view and then advancing the clock by a second would drop the ad node if any
        // walk ran, so a node still present shows the walks are stopped.
        adView[0].setVisibility(View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(started.adNode() != null);   // no walk while the screen is off

        broadcast(Intent.ACTION_USER_PRESENT);
        assertTrue(ScreenStateMonitor.getInstance().isScreenOn());
        // The walk on ACTION_USER_PRESENT leaves out the GONE view, so adNode finds nothing.
        assertTrue(started.adNode() == null);   // walked again at once: the hidden ad view is gone
    }

    @Test
    public void screenOnBehindTheLockScreenCountsOnlyOnceUnlocked() {
        new AvidTestSupport.Started(AvidTestSupport.activityWithView(adView), adView[0], true);
        broadcast(Intent.ACTION_SCREEN_OFF);
        // Restricted input mode on the shadow KeyguardManager stands for the lock screen still
        // being up.
        shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);

        broadcast(Intent.ACTION_SCREEN_ON);
        assertFalse(ScreenStateMonitor.getInstance().isScreenOn());

        shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(false);
        // The same broadcast now counts, because the keyguard no longer restricts input.
        broadcast(Intent.ACTION_SCREEN_ON);
        assertTrue(ScreenStateMonitor.getInstance().isScreenOn());
    }

    /**
     * Idling the main looper after sending lets the registered receivers run before the caller
     * asserts.
     */
    private void broadcast(String action) {
        context.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
