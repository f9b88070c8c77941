/*
 * Runs the public calls an app would make, in order. It initializes with a key and a config
 * carrying a user id, waits for the library's own thread, sets consent and a country, and attaches
 * an AdListener. It then reports a tag, a purchase, and a cross-promotion banner's display, click
 * and close, and finally shuts down. The only assertion is on the listener: the display and the
 * close reach it, and the click adds nothing.
 */
package com.dralatec.traceback;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The README's example: an Application uses the library's public calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TracebackReadmeExample {
    @Test
    public void trackAnAppsAdsAndPurchases() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DralatecTraceback traceback = DralatecTraceback.getInstance();
        traceback.initialize(app, "api-key", new DralatecConfig.Builder().setUserId("user-1").build());
        // Twenty rounds of idling the main looper and sleeping 100 ms give the library about two
        // seconds to finish starting before the later calls are made.
        for (int i = 0; i < 20; i++) { // the library starts on its own thread
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        traceback.setUserConsent(true);
        traceback.overrideCountryCode("FR");

        final List<String> ads = new ArrayList<String>();
        traceback.setAdListener(new AdListener() {
            @Override
            public void adDisplayed(String adNetwork, Advertising.AdType adType) {
                ads.add("displayed " + adType);
            }

            @Override
            public void adClosed(String adNetwork, Advertising.AdType adType) {
                ads.add("closed " + adType);
            }
        });

        traceback.addTags(Arrays.asList("vip"));
        traceback.onInAppPurchaseCompleted("coins", 0.99, "EUR");
        // Any object can stand for the ad; the same instance goes to all three calls so they refer
        // to one ad.
        Object banner = new Object();
        traceback.onCrossPromotionAdDisplayed(banner, Advertising.AdType.BANNER, "home");
        traceback.onCrossPromotionAdClicked(banner, Advertising.AdType.BANNER, "home");
        traceback.onCrossPromotionAdClosed(banner, Advertising.AdType.BANNER, "home");
        traceback.shutdown();

        // The listener is filled synchronously enough that the list is complete right after
        // shutdown, in display-then-close order.
        assertEquals(Arrays.asList("displayed BANNER", "closed BANNER"), ads);
    }
}
