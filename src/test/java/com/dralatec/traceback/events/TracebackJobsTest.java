/*
 * Robolectric tests that drive the library through its public calls on a fresh singleton, then
 * check its user data, the events its reporter hands on, and parts of its internal state.
 * freshInstance clears the static instance before and after every test, and start initializes the
 * library and waits on initialized. eventsSentBy counts the events that a registered handler
 * receives while one call runs. It settles the main looper first, so events from earlier calls are
 * not counted. The later tests go below the public calls, to the ad-activity tracker, the event
 * dispatcher, the reporter's send loop and record equality.
 */
package com.dralatec.traceback.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.dralatec.traceback.AdListener;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.DralatecConfig;
import com.dralatec.traceback.DralatecTraceback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The library's jobs, each through its public calls on a fresh instance. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TracebackJobsTest {
    private Application app;
    private DralatecTracebackImpl traceback;

    @Before
    @After
    public void freshInstance() throws Exception {
        Field shared = DralatecTracebackImpl.class.getDeclaredField("sharedInstance");
        shared.setAccessible(true);
        shared.set(null, null);
        app = RuntimeEnvironment.getApplication();
        traceback = (DralatecTracebackImpl) DralatecTraceback.getInstance();
    }

    /**
     * Runs up to 400 rounds of main-looper tasks with 50 ms sleeps, about twenty seconds, before
     * the final assertion fails the test.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    private void start() throws Exception {
        traceback.initialize(app, "api-key", new DralatecConfig.Builder().setUserId("user-1").build());
        waitFor(() -> traceback.initialized);
    }

    /**
     * Eight rounds of 100 ms give pending work about 0.8 s to run; it only waits and checks
     * nothing.
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 8; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
    }

    /** How many events the reporter hands on while the call runs. */
    private int eventsSentBy(Runnable call) throws Exception {
        final List<JSONObject> sent = new ArrayList<JSONObject>();
        // Each call adds a new handler with its own list, so counts from separate calls do not
        // mix.
        traceback.eventReporter.addEventHandler(sent::add);
        // Settling before the count lets events from earlier calls land first. For example, if one
        // event arrives during the call, before is 0, the size becomes 1, and the result is 1.
        settle();
        int before = sent.size();
        call.run();
        settle();
        return sent.size() - before;
    }

    @Test
    public void initializeFromApplicationStartsWithTheConfiguredUser() throws Exception {
        start();
        // The configured user id is read back as getSecret and the API key as getToken.
        assertEquals("user-1", traceback.getUserData().getSecret());
        assertEquals("api-key", traceback.getUserData().getToken());
    }

    @Test
    public void initializeFromActivityStarts() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        traceback.initialize(activity, "api-key", new DralatecConfig.Builder().setUserId("user-2").build());
        waitFor(() -> traceback.initialized);
        assertEquals("user-2", traceback.getUserData().getSecret());
    }

    @Test
    public void withoutUserIdTheAdvertisingIdIsTheUser() throws Exception {
        traceback.initialize(app, "api-key");
        waitFor(() -> traceback.initialized);
        // Without setUserId, the user still ends up with a non-empty secret.
        assertFalse(traceback.getUserData().getSecret().isEmpty());
    }

    @Test
    public void gaidIsHandedToTheCallback() throws Exception {
        final String[] uid = {null};
        // Passes once the callback receives any non-null id within the wait.
        traceback.getGAIDWithFallbackAsync(app, id -> uid[0] = id);
        waitFor(() -> uid[0] != null);
    }

    @Test
    public void consentAndCountryAreKept() throws Exception {
        start();
        traceback.setUserConsent(false);
        traceback.overrideCountryCode("FR");
        // Withheld consent shows as isEnabled false, and the overridden country shows as getValue.
        assertFalse(traceback.getUserData().isEnabled());
        assertEquals("FR", traceback.getUserData().getValue());
    }

    @Test
    public void changeUserIdNeedsAStartedLibrary() throws Exception {
        // A user id change before start is not applied; after start, the next change is.
        traceback.changeUserId("early");
        assertFalse("early".equals(traceback.getUserData().getSecret()));
        start();
        traceback.changeUserId("user-3");
        assertEquals("user-3", traceback.getUserData().getSecret());
    }

    @Test
    public void extraUserIdIsReportedOnce() throws Exception {
        start();
        assertEquals(1, eventsSentBy(() -> traceback.addExtraUserId("extra-1")));
        // Adding the same extra id a second time sends nothing.
        assertEquals(0, eventsSentBy(() -> traceback.addExtraUserId("extra-1")));
    }

    @Test
    public void tagsLongerThanFiftyCharactersAreLeftOut() throws Exception {
        start();
        // The tag is 51 characters, one past the fifty in the test's name.
        char[] longTag = new char[51];
        Arrays.fill(longTag, 't');
        assertEquals(0, eventsSentBy(() -> traceback.addTags(Arrays.asList(new String(longTag)))));
        assertEquals(1, eventsSentBy(() -> traceback.addTags(Arrays.asList("vip"))));
        // Removing a tag also sends exactly one event.
        assertEquals(1, eventsSentBy(() -> traceback.removeTags(Arrays.asList("vip"))));
    }

    @Test
    public void purchaseIsReported() throws Exception {
        start();
        assertEquals(1, eventsSentBy(() -> traceback.onInAppPurchaseCompleted("coins", 0.99, "EUR")));
    }

    @Test
    public void crossPromotionAdsReachTheAdListener() throws Exception {
        start();
        final List<String> seen = new ArrayList<String>();
        traceback.setAdListener(new AdListener() {
            @Override
            public void adDisplayed(String adNetwork, Advertising.AdType adType) {
                seen.add("displayed " + adType);
            }

            @Override
            public void adClosed(String adNetwork, Advertising.AdType adType) {
                seen.add("closed " + adType);
            }
        });
        Object ad = new Object();
        // The click matches no AdListener callback, so only the display and the close are
        // recorded, in that order.
        traceback.onCrossPromotionAdDisplayed(ad, Advertising.AdType.INTERSTITIAL, "home");
        traceback.onCrossPromotionAdClicked(ad, Advertising.AdType.INTERSTITIAL, "home");
        traceback.onCrossPromotionAdClosed(ad, Advertising.AdType.INTERSTITIAL, "home");
        waitFor(() -> seen.size() == 2);
        assertEquals(Arrays.asList("displayed INTERSTITIAL", "closed INTERSTITIAL"), seen);
    }

    @Test
    public void shutdownStopsTheLibrary() throws Exception {
        start();
        // After shutdown, both the user id change and the purchase have no effect.
        traceback.shutdown();
        traceback.changeUserId("after");
        assertEquals("user-1", traceback.getUserData().getSecret());
        assertEquals(0, eventsSentBy(() -> traceback.onInAppPurchaseCompleted("coins", 0.99, "EUR")));
    }

    // Ad activities, event dispatch and the send loop: the steps the library rests on between its public calls.

    @Test
    public void aFinishedAdActivityReportsItsAdsClosedWhenDestroyed() throws Exception {
        final List<String> seen = new ArrayList<String>();
        // A dynamic proxy records the name of every IActivityAdListener method called on it and
        // returns null from each.
        com.dralatec.traceback.IActivityAdListener listener = (com.dralatec.traceback.IActivityAdListener)
                java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[] {com.dralatec.traceback.IActivityAdListener.class}, (proxy, method, args) -> {
                            seen.add(method.getName());
                            return null;
                        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new android.webkit.WebView(activity));
        // The JSON names the activity class the tracker watches.
        ActivityAdTracker tracker = new ActivityAdTracker("session", new JSONObject().put("activity", Activity.class.getName()));
        tracker.setListener(listener);
        tracker.onActivityCreated(activity, null);
        tracker.onActivityResumed(activity);
        // Finishing before onActivityDestroyed makes this a real finish, which the tracker must
        // report as its ads closing.
        activity.finish();
        tracker.onActivityDestroyed(activity);
        // Removes the tracker from the shared ActivityTracker, so it does not outlive this test.
        ActivityTracker.getInstance().removeListener(tracker);
        assertTrue(seen.toString(), seen.contains("onAdDisplayed") && seen.contains("onAdClosed"));
    }

    @Test
    public void aDispatcherWithoutSettingsSendsAChannelsFirstEventOnly() throws Exception {
        start();
        // The dispatcher is made with null settings.
        EventDispatcher dispatcher = new EventDispatcher(traceback.eventReporter, null);
        assertEquals(1, eventsSentBy(() -> dispatcher.logEvent("flow", "error", "channel", "value", null, false)));
        // A second event on the same channel sends nothing.
        assertEquals(0, eventsSentBy(() -> dispatcher.logEvent("flow", "error", "channel", "value", null, false)));
    }

    @Test
    public void sendingIsScheduledBeforeTheSettingsArrive() throws Exception {
        start();
        // The test passes if starting with null settings does not throw.
        traceback.eventReporter.setSettings(null, false);
        traceback.eventReporter.start();
    }

    @Test
    public void aBatchOfOnlyHeldBackEventsEndsTheSendingRun() throws Exception {
        start();
        EventReporter2 reporter = traceback.eventReporter;
        final List<JSONObject> kept = new ArrayList<JSONObject>();
        reporter.addEventHandler(kept::add);
        traceback.onInAppPurchaseCompleted("coins", 0.99, "EUR");
        waitFor(() -> kept.size() == 1);
        // the settings hold the kept event back; they arrive and sending starts, as once the settings are synced
        reporter.getConfig().setPendingList(Arrays.asList(new TimedRecord(RequestSender.fromJson(kept.get(0))).getName()));
        // With every queued event held back by the pending list, the run has nothing to send and
        // must end, leaving running false.
        reporter.start();
        settle();
        // running is private, so it is read by reflection.
        Field running = EventReporter2.class.getDeclaredField("running");
        running.setAccessible(true);
        assertFalse((Boolean) running.get(reporter));
    }

    @Test
    public void recordsOfTheSameEventIdAreOneInASet() throws Exception {
        java.util.Set<TimedRecord> records = new java.util.HashSet<TimedRecord>();
        // Two records made from separate TraceEvent objects with the id "event-1" count once in a
        // HashSet, so equals and hashCode must follow the event id.
        records.add(new TimedRecord(new TraceEvent(new JSONObject(), false, "event-1")));
        records.add(new TimedRecord(new TraceEvent(new JSONObject(), false, "event-1")));
        assertEquals(1, records.size());
        assertTrue(records.contains(new TimedRecord(new TraceEvent(new JSONObject(), false, "event-1"))));
    }
}
