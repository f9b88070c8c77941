/*
 * Checks how overlay pushes and the overlay screen's links are handled. The first test sends a
 * push broadcast as the manifest's receiver would get it, then runs the PushIntentService that the
 * broadcast started. It then drains started activities until an OverlayActivity appears, opens
 * that activity, and checks the page the local server served. Last, it follows a textmeup store
 * link back into the running MainActivity. The second test builds an overlay from inline HTML and
 * checks that an outside store link leaves it with its address intact.
 */
package com.renrofen.textme3.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.renrofen.apiserver.ApiServer;
import com.renrofen.sdk.impl.activity.OverlayActivity;
import com.renrofen.textme3.R;
import com.renrofen.textme3.SignedInApp;
import com.renrofen.textme3.activity.MainActivity;
import com.renrofen.textme3.fragment.MainSmartPhoneFragment;
import com.renrofen.textme3.fragment.MainToolbarContainerFragment;
import com.renrofen.textme3.session.CurrentUser;
import com.renrofen.textme3.store.StoreFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;


/** An overlay push to a signed-in user opens the overlay screen with the page its url names; its store link opens the store. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OverlayPushTest {

    /**
     * Runs once for the class, so both tests share one server on the default port.
     */
    @BeforeClass
    public static void startApiServer() throws Exception {
        ApiServer.start(ApiServer.DEFAULT_PORT);
    }

    @Test
    public void overlayPushOpensTheOverlayWithItsPage() throws Exception {
        SignedInApp.signUp("olga");
        ActivityController<MainActivity> controller = SignedInApp.signIn("olga", null);
        MainActivity main = controller.get();
        // Polls for up to 500 rounds of 10 ms until a current user is stored, because signing in
        // completes on the looper and on other threads.
        for (int i = 0; i < 500 && CurrentUser.get(main) == null; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(10); }

        // The push arrives as the manifest's GCM receiver gets it; the receiver hands it to PushIntentService.
        Application app = RuntimeEnvironment.getApplication();
        String page = "http://127.0.0.1:" + ApiServer.DEFAULT_PORT + "/api/terms/";
        // Clears earlier records so the next started service is the one this broadcast causes.
        Shadows.shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("pa", "overlay?url=" + page));
        // Lets the receiver handle the broadcast before the started service is read.
        ShadowLooper.idleMainLooper();
        Intent service = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(PushIntentService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records a started service. Here it is created and given a start command
        // so the push is actually handled.
        Robolectric.buildService(PushIntentService.class, service).create().startCommand(0, 1);

        Intent overlay = null;
        // Each round drains every activity started so far and keeps only an OverlayActivity, so
        // activities started alongside it cannot hide it.
        for (int i = 0; i < 500 && overlay == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            Intent started;
            while ((started = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
                if (started.getComponent() != null && OverlayActivity.class.getName().equals(started.getComponent().getClassName())) {
                    overlay = started;
                }
            }
        }
        assertNotNull("the push opened no overlay", overlay);
        // The overlay intent must resolve to an activity declared in the manifest, not only name a
        // class.
        assertNotNull(app.getPackageManager().resolveActivity(overlay, 0));

        OverlayActivity activity = Robolectric.buildActivity(OverlayActivity.class, overlay).setup().get();
        WebView webView = null;
        // The web view is polled for because the page may arrive after setup, once the main looper
        // has run.
        for (int i = 0; i < 500 && webView == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            webView = activity.findViewById(R.id.webview);
        }
        assertNotNull("the overlay shows no page", webView);
        // The shadow records the page as loaded data, so its text must equal the body the server
        // serves at /api/terms/.
        assertEquals("Terms of service of this test server.", Shadows.shadowOf(webView).getLastLoadData().data);

        // The page's store link closes the overlay and reaches the main screen as a tapped link does: the store opens
        Shadows.shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "textmeup://?action=store");
        ShadowLooper.idleMainLooper();
        // Following the link finishes the overlay before the main screen gets it.
        assertTrue(activity.isFinishing());
        Intent link = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("textmeup://?action=store", link.getDataString());
        // Sends the link through pause, new intent and resume, as a running MainActivity would
        // receive it.
        controller.pause().newIntent(link).resume().postResume();
        Fragment container = main.getSupportFragmentManager().findFragmentByTag(MainSmartPhoneFragment.TAG)
                .getChildFragmentManager().findFragmentByTag(MainToolbarContainerFragment.TAG);
        // The store is opened inside the toolbar container, one fragment level below
        // MainSmartPhoneFragment.
        SignedInApp.idleUntil(() -> container.getChildFragmentManager().findFragmentByTag(StoreFragment.TAG) != null);
    }

    @Test
    public void aStoreLinkInTheOverlayOpensTheStoreWithItsWholeAddress() {
        String store = "market://details?id=com.example.app&referrer=overlay";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OverlayActivity.class)
                .putExtra(OverlayActivity.EXTRA_OVERLAY, "<a href=\"" + store + "\">Get the app</a>");
        OverlayActivity activity = Robolectric.buildActivity(OverlayActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        WebView webView = activity.findViewById(R.id.webview);
        Shadows.shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, store);
        assertTrue(activity.isFinishing());
        // The data string must equal the full address, including the part after "&", so no query
        // parameter is dropped.
        assertEquals(store, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
