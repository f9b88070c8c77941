/*
 * Robolectric tests that build one ad network's connector at a time by reflection on the library's
 * agent. Each takes one of the connector's ad listeners, fires an integration event into it with
 * views arranged as the network's SDK holds them, and checks what reaches the app's AdListener.
 * freshInstance clears the shared singleton before and after every test, so each test starts from
 * an uninitialized library. start initializes it, waits, and records each displayed or closed
 * callback as text in seen, in the order it arrives. Reports arrive through the main looper, so
 * each test polls with settleUntil before it asserts.
 */
package com.dralatec.traceback.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import com.dralatec.traceback.AdListener;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.DralatecConfig;
import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.DralatecTraceback;
import com.facebook.ads.AdView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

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

/** Each integration the library loads turns an ad event of its SDK into an ad event for the app's listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TracebackIntegrationsTest {
    private Application app;
    private DralatecTracebackImpl traceback;
    /**
     * The AdListener set in start fills this list with entries such as "displayed BANNER". JUnit
     * makes a new test instance per test, so the list begins empty each time.
     */
    private final List<String> seen = new ArrayList<String>();

    @Before
    @After
    public void freshInstance() throws Exception {
        // Clearing the static singleton field by reflection makes getInstance build a new
        // instance, so no initialization or listener carries over between tests.
        Field shared = DralatecTracebackImpl.class.getDeclaredField("sharedInstance");
        shared.setAccessible(true);
        shared.set(null, null);
        app = RuntimeEnvironment.getApplication();
        // The cast to the implementation gives the tests its fields, such as initialized and
        // connectorManager.
        traceback = (DralatecTracebackImpl) DralatecTraceback.getInstance();
    }

    /**
     * Polls at most 100 times, running pending main-looper tasks and sleeping 50 ms between
     * checks, about five seconds in all. The final assertion fails the test if the condition never
     * held.
     */
    private void settleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    private void start() throws Exception {
        // Initialization completes asynchronously, so the test waits on initialized before it sets
        // the listener.
        traceback.initialize(app, "api-key", new DralatecConfig.Builder().setUserId("user-1").build());
        settleUntil(() -> traceback.initialized);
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
    }

    /**
     * The ad listener of the given class in a connector made on the library's agent. The library builds
     * its connectors' class names from hidden strings, which are not decoded in this build, so the test
     * makes the connector itself, as the library's loader would.
     */
    @SuppressWarnings("unchecked")
    private AdConnectorEventHandler listenerOf(String connectorClass, String listenerClass) throws Exception {
        // The connector needs a constructor taking a Context and an IAgent, which may be
        // non-public, hence setAccessible.
        java.lang.reflect.Constructor<?> make = Class.forName(connectorClass).getDeclaredConstructor(android.content.Context.class, com.dralatec.traceback.IAgent.class);
        make.setAccessible(true);
        // Uses the agent of the instance that start initialized, so the connector's reports reach
        // that instance's AdListener.
        DralatecConnector connector = (DralatecConnector) make.newInstance(app, traceback.connectorManager.agent);
        // Runs before adListeners is read, because the lookup below expects the list to be filled
        // by then.
        connector.initialize();
        Field listenersField = DralatecConnector.class.getDeclaredField("adListeners");
        listenersField.setAccessible(true);
        // Matches on the exact class name, so a subclass does not count. The method returns null
        // when no listener has that class, and fire then fails on assertNotNull.
        for (Object listener : (List<Object>) listenersField.get(connector)) {
            if (listener.getClass().getName().equals(listenerClass)) {
                return (AdConnectorEventHandler) listener;
            }
        }
        return null;
    }

    private void fire(AdConnectorEventHandler handler, String event, Object... args) {
        assertNotNull(handler);
        // Looks up the handler's listener for the event name and calls it with an empty JSON
        // object and the given view arguments.
        handler.eventListeners.get(event).onEvent(new JSONObject(), args);
    }

    @Test
    public void facebookBannerShownAndClosed() throws Exception {
        start();
        AdView banner = new AdView(app, "placement-1");
        WebView webView = new WebView(app);
        // The web view sits inside an AdView, so the reported view has a Facebook banner as its
        // parent, as it does when a banner is shown.
        banner.addView(webView);
        String pkg = "com.dralatec.traceback.integrations.facebook.";
        // Two listeners of the same connector take part: one reports the display and the other the
        // close, both for the same web view.
        fire(listenerOf(pkg + "TracebackFacebook", pkg + "AdClickTracker"), "intg.ad_displayed", webView);
        fire(listenerOf(pkg + "TracebackFacebook", pkg + "BannerAdListener"), "intg.ad_closed", webView);
        // Both reports must arrive, in firing order, each typed BANNER.
        settleUntil(() -> seen.size() == 2);
        assertEquals("displayed BANNER", seen.get(0));
        assertEquals("closed BANNER", seen.get(1));
    }

    @Test
    public void mopubInterstitialShown() throws Exception {
        start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String pkg = "com.dralatec.traceback.integrations.mopub.";
        // The first argument is null and the second is a shown activity, which the integration
        // must report as an interstitial.
        fire(listenerOf(pkg + "TracebackMoPub", pkg + "MoPubAdIntegration"), "intg.ad_displayed", null, activity);
        settleUntil(() -> seen.size() == 1);
        assertEquals("displayed INTERSTITIAL", seen.get(0));
    }

    @Test
    public void smaatoInterstitialShownAndItsViewClosed() throws Exception {
        start();
        com.smaato.soma.interstitial.InterstitialBannerView banner = new com.smaato.soma.interstitial.InterstitialBannerView(app);
        com.smaato.soma.internal.views.CustomWebView webView = new com.smaato.soma.internal.views.CustomWebView(app);
        banner.addView(webView);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Placing the banner as an activity's content attaches it to a window, so removing it
        // later detaches it.
        activity.setContentView(banner);
        String pkg = "com.dralatec.traceback.integrations.smaato.";
        fire(listenerOf(pkg + "SmaatoConnector", pkg + "SmaatoInterstitialIntegration"), "intg.ad_displayed", webView);
        settleUntil(() -> seen.size() == 1);
        assertEquals("displayed INTERSTITIAL", seen.get(0));
        // the integration watches the banner view (a watcher it posts to the main thread after reporting the ad
        // shown): leaving the window closes the ad
        for (int i = 0; i < 10; i++) {
            // These rounds let the watcher posted after the display report get installed before
            // the banner is removed.
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ((android.view.ViewGroup) banner.getParent()).removeView(banner);
        settleUntil(() -> seen.size() == 2);
        assertEquals("closed INTERSTITIAL", seen.get(1));
    }

    @Test
    public void millennialBannerShown() throws Exception {
        start();
        String pkg = "com.dralatec.traceback.integrations.millennial.";
        // A Millennial web view with no parent is enough for a banner report.
        fire(listenerOf(pkg + "MillennialConnector", pkg + "MillennialBannerIntegration"), "intg.ad_displayed",
                new com.millennialmedia.internal.MMWebView(app));
        settleUntil(() -> seen.size() == 1);
        assertEquals("displayed BANNER", seen.get(0));
    }

    @Test
    public void evriRiaBannerShown() throws Exception {
        start();
        com.evriria.sdk.EvriRiaBanner banner = new com.evriria.sdk.EvriRiaBanner(app);
        WebView webView = new WebView(app);
        banner.addView(webView);
        String pkg = "com.dralatec.traceback.integrations.evriria.";
        fire(listenerOf(pkg + "TracebackEvriRia", pkg + "EvriRiaBannerHandler"), "intg.ad_displayed", webView);
        settleUntil(() -> seen.size() == 1);
        assertEquals("displayed BANNER", seen.get(0));
    }

    @Test
    public void inMobiBannerShown() throws Exception {
        start();
        com.inmobi.ads.InMobiBanner banner = new com.inmobi.ads.InMobiBanner(app);
        WebView webView = new WebView(app);
        banner.addView(webView);
        String pkg = "com.dralatec.traceback.integrations.inmobi.";
        fire(listenerOf(pkg + "TracebackInMobi", pkg + "InMobiBannerTracker"), "intg.ad_displayed", webView);
        settleUntil(() -> seen.size() == 1);
        assertEquals("displayed BANNER", seen.get(0));
    }

    @Test
    public void webViewsOutsideABannerAreStillShown() throws Exception {
        start();
        android.widget.LinearLayout content = new android.widget.LinearLayout(app);
        // The web views go into a plain layout in a shown activity, with no network banner around
        // them.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(content);
        String pkg = "com.dralatec.traceback.integrations.";
        // Each pair names a connector class and its listener class, both relative to pkg.
        String[][] handlers = {{"evriria.TracebackEvriRia", "evriria.EvriRiaBannerHandler"},
                {"inmobi.TracebackInMobi", "inmobi.InMobiBannerTracker"}, {"facebook.TracebackFacebook", "facebook.AdClickTracker"}};
        for (String[] handler : handlers) {
            WebView webView = new WebView(app);
            content.addView(webView);
            fire(listenerOf(pkg + handler[0], pkg + handler[1]), "intg.ad_displayed", webView);
        }
        settleUntil(() -> seen.size() == 3);
        // All three listeners report their web view as a banner, even without a banner parent.
        assertEquals(java.util.Collections.nCopies(3, "displayed BANNER"), seen);
    }

    @Test
    public void inneractiveBannerShown() throws Exception {
        start();
        String pkg = "com.dralatec.traceback.integrations.inneractive.";
        fire(listenerOf(pkg + "InneractiveConnector", pkg + "InneractiveBannerListener"), "intg.ad_displayed", new WebView(app));
        settleUntil(() -> seen.size() == 1);
        assertEquals("displayed BANNER", seen.get(0));
    }

    /** Native ads that MoPub already shows when the library hooks its view map stay in the hooked map. */
    @Test
    public void mopubNativeHookKeepsTheAdsAlreadyShown() throws Exception {
        start();
        String pkg = "com.dralatec.traceback.integrations.mopub.";
        Class<?> installerClass = Class.forName(pkg + "HookInstallRunnable");
        // The installer is built from the native ad integration; the hooked map is built from the
        // installer and the map it wraps.
        java.lang.reflect.Constructor<?> installer = installerClass.getDeclaredConstructor(Class.forName(pkg + "NativeAdIntegration"));
        installer.setAccessible(true);
        java.lang.reflect.Constructor<?> hooked = Class.forName(pkg + "HookedWeakMap").getDeclaredConstructor(installerClass, java.util.Map.class);
        hooked.setAccessible(true);
        // A weak map holding one view with its native ad, already shown before the hook.
        java.util.Map<android.view.View, com.mopub.nativeads.NativeAd> shown = new java.util.WeakHashMap<>();
        android.view.View adView = new android.view.View(app);
        shown.put(adView, new com.mopub.nativeads.NativeAd(app, "unit-1", null, null));
        Object installed = installer.newInstance(listenerOf(pkg + "TracebackMoPub", pkg + "NativeAdIntegration"));
        // The hooked map must equal the map it wraps, so entries present before the hook are kept.
        assertEquals(shown, hooked.newInstance(installed, shown));
    }

    /** The MoPub banner's display, as the JavaScript's result hands it on for the given ad. */
    private AdConnectorEventHandler showMoPubBanner(JSONObject ad, WebView webView) throws Exception {
        String pkg = "com.dralatec.traceback.integrations.mopub.";
        AdConnectorEventHandler banner = listenerOf(pkg + "TracebackMoPub", pkg + "MoPubBannerIntegration");
        // Takes the first declared constructor, which must accept the integration, the ad
        // response, the ad JSON and the web view, in that order.
        java.lang.reflect.Constructor<?> make = Class.forName(pkg + "MoPubDisplayListener").getDeclaredConstructors()[0];
        make.setAccessible(true);
        ((com.dralatec.traceback.JsonResultListener) make.newInstance(banner, new com.mopub.network.AdResponse(), ad, webView))
                .onResult(new JSONObject());
        return banner;
    }

    @Test
    public void mopubBannerShown() throws Exception {
        start();
        // An empty ad JSON still gives a banner display.
        showMoPubBanner(new JSONObject(), new WebView(app));
        settleUntil(() -> seen.size() == 1);
        assertEquals("displayed BANNER", seen.get(0));
    }

    /** An ad without an ad hash keeps its advertiser under its view's hash, where the click looks for it. */
    @Test
    @SuppressWarnings("unchecked")
    public void mopubBannerWithoutAdHashKeepsItsAdvertiserForTheClick() throws Exception {
        start();
        WebView webView = new WebView(app);
        // The ad has a destination URL but no ad hash.
        Object banner = showMoPubBanner(new JSONObject().put("destination_url", "https://advertiser.test/"), webView);
        Field cache = Class.forName("com.dralatec.traceback.integrations.mopub.MoPubEventBuilder").getDeclaredField("eventCache");
        cache.setAccessible(true);
        // The cache is keyed by the web view's hash code in lower-case hex; for example, a hash
        // code of 255 gives the key "ff".
        JSONObject kept = ((java.util.Map<String, JSONObject>) cache.get(banner)).get(Integer.toHexString(webView.hashCode()));
        assertEquals("https://advertiser.test/", kept.optString("destination_url"));
    }

    @Test
    public void findingWebViewsCanStopAtTheFirst() throws Exception {
        // Needs no library start, since the finder only walks the activity's view tree.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        android.widget.LinearLayout layout = new android.widget.LinearLayout(activity);
        layout.addView(new WebView(activity));
        layout.addView(new WebView(activity));
        activity.setContentView(layout);
        List<WebView> found = new ArrayList<WebView>();
        // With the stop-at-first flag set, the search ends after one WebView although the layout
        // holds two.
        ViewFinder.findViews(activity, WebView.class, true, null, found);
        assertEquals(1, found.size());
    }
}
