package com.dralatec.traceback.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import com.dralatec.traceback.AdListener;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.DralatecConfig;
import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.DralatecTraceback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** More integrations the library loads: each turns an ad event of its SDK into an ad event for the app's listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TracebackMoreIntegrationsTest {
    private static final String PKG = "com.dralatec.traceback.integrations.";
    private Application app;
    private DralatecTracebackImpl traceback;
    private final List<String> seen = new ArrayList<String>();

    @Before
    @After
    public void freshInstance() throws Exception {
        Field shared = DralatecTracebackImpl.class.getDeclaredField("sharedInstance");
        shared.setAccessible(true);
        shared.set(null, null);
        app = RuntimeEnvironment.getApplication();
        traceback = (DralatecTracebackImpl) DralatecTraceback.getInstance();
    }

    /** Runs the main looper one task at a time: the library's event reporter keeps posting work, so it never idles. */
    private void settleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    private void start() throws Exception {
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

    /** The ad listener of the given class in a connector made on the library's agent, as the library's loader would. */
    @SuppressWarnings("unchecked")
    private AdConnectorEventHandler listenerOf(String connectorClass, String listenerClass) throws Exception {
        java.lang.reflect.Constructor<?> make = Class.forName(PKG + connectorClass).getDeclaredConstructor(android.content.Context.class, com.dralatec.traceback.IAgent.class);
        make.setAccessible(true);
        DralatecConnector connector = (DralatecConnector) make.newInstance(app, traceback.connectorManager.agent);
        connector.initialize();
        Field listenersField = DralatecConnector.class.getDeclaredField("adListeners");
        listenersField.setAccessible(true);
        for (Object listener : (List<Object>) listenersField.get(connector)) {
            if (listener.getClass().getName().equals(PKG + listenerClass)) {
                return (AdConnectorEventHandler) listener;
            }
        }
        return null;
    }

    private void fire(AdConnectorEventHandler handler, String event, Object... args) {
        assertNotNull(handler);
        handler.eventListeners.get(event).onEvent(new JSONObject(), args);
    }

    private void assertSeen(String event) throws Exception {
        settleUntil(() -> seen.size() == 1);
        assertEquals(event, seen.get(0));
    }

    @Test
    public void millennialBannerShown() throws Exception {
        start();
        fire(listenerOf("millennial.MillennialConnector", "millennial.MillennialBannerIntegration"), "intg.ad_displayed",
                new com.millennialmedia.internal.MMWebView(app));
        assertSeen("displayed BANNER");
    }

    @Test
    public void evriRiaBannerShown() throws Exception {
        start();
        com.evriria.sdk.EvriRiaBanner banner = new com.evriria.sdk.EvriRiaBanner(app);
        WebView webView = new WebView(app);
        banner.addView(webView);
        fire(listenerOf("evriria.TracebackEvriRia", "evriria.EvriRiaBannerHandler"), "intg.ad_displayed", webView);
        assertSeen("displayed BANNER");
    }

    @Test
    public void inMobiBannerShown() throws Exception {
        start();
        com.inmobi.ads.InMobiBanner banner = new com.inmobi.ads.InMobiBanner(app);
        WebView webView = new WebView(app);
        banner.addView(webView);
        fire(listenerOf("inmobi.TracebackInMobi", "inmobi.InMobiBannerTracker"), "intg.ad_displayed", webView);
        assertSeen("displayed BANNER");
    }
}
