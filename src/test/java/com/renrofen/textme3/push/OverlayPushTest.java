package com.renrofen.textme3.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.renrofen.apiserver.ApiServer;
import com.renrofen.sdk.impl.activity.OverlayActivity;
import com.renrofen.textme3.R;
import com.renrofen.textme3.SignedInApp;
import com.renrofen.textme3.activity.MainActivity;
import com.renrofen.textme3.session.CurrentUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;


/** An overlay push to a signed-in user opens the overlay screen with the page its url names. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OverlayPushTest {

    @BeforeClass
    public static void startApiServer() throws Exception {
        ApiServer.start(ApiServer.DEFAULT_PORT);
    }

    @Test
    public void overlayPushOpensTheOverlayWithItsPage() throws Exception {
        SignedInApp.signUp("olga");
        MainActivity main = SignedInApp.signIn("olga");
        for (int i = 0; i < 500 && CurrentUser.get(main) == null; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(10); }

        // The push arrives as the manifest's GCM receiver gets it; the receiver hands it to PushIntentService.
        Application app = RuntimeEnvironment.getApplication();
        String page = "http://127.0.0.1:" + ApiServer.DEFAULT_PORT + "/api/terms/";
        Shadows.shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("pa", "overlay?url=" + page));
        ShadowLooper.idleMainLooper();
        Intent service = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(PushIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(PushIntentService.class, service).create().startCommand(0, 1);

        Intent overlay = null;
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
        assertNotNull(app.getPackageManager().resolveActivity(overlay, 0));

        OverlayActivity activity = Robolectric.buildActivity(OverlayActivity.class, overlay).setup().get();
        WebView webView = null;
        for (int i = 0; i < 500 && webView == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            webView = activity.findViewById(R.id.webview);
        }
        assertNotNull("the overlay shows no page", webView);
        assertEquals("Terms of service of this test server.", Shadows.shadowOf(webView).getLastLoadData().data);
    }
}
