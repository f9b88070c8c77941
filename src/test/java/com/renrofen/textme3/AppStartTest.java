/*
 * Starts the app as a launcher would and follows the screens it moves to, with ApiServer on the
 * default port serving sign-up and sign-in. One test checks that a new install goes from
 * MainActivity to the authentication screen. Another stops the server and checks the welcome
 * screen still enables its buttons. The third signs a user up over HTTP, signs in through
 * AuthenticationActivity, and follows the main screen to an open navigation drawer. The looper
 * runs in paused mode, so each step that waits on a reply or a posted task idles the main looper
 * in a bounded loop.
 */
package com.renrofen.textme3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.renrofen.apiserver.ApiServer;
import com.renrofen.sdk.api.authentication.AuthenticationRequests;
import com.renrofen.sdk.api.authentication.requests.AuthTokenRequest;
import com.renrofen.sdk.api.authentication.response.AuthResponse;
import com.renrofen.sdk.api.network.ApiCallback;
import com.renrofen.sdk.api.network.ApiError;
import com.renrofen.sdk.authentication.activity.AuthenticationActivity;
import com.renrofen.textme3.activity.MainActivity;
import com.renrofen.textme3.fragment.MainSmartPhoneFragment;
import com.renrofen.textme3.fragment.MainToolbarContainerFragment;

import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The start: the manifest's Application and launcher activity; a user with no account is sent to sign in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppStartTest {

    @BeforeClass
    public static void startApiServer() throws Exception {
        ApiServer.start(ApiServer.DEFAULT_PORT);
    }

    @Test
    public void launcherSendsAUserWithNoAccountToSignIn() {
        // Robolectric builds the Application class the manifest names, so this checks the manifest
        // names TextMeUp.
        assertTrue(RuntimeEnvironment.getApplication() instanceof TextMeUp);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving MAIN plus LAUNCHER against the package's own manifest finds the activity
        // declared as its entry point.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // In paused mode, tasks MainActivity posts during setup run only when the looper is idled,
        // so the redirect can be seen only after this.
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertNotNull("MainActivity started nothing", next);
        assertEquals(AuthenticationActivity.class.getName(), next.getComponent().getClassName());

        // The redirect intent is replayed into a new AuthenticationActivity, as the system would
        // start it.
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertNotNull(auth.findViewById(R.id.authentication_container));
    }

    /** With the server unreachable, the welcome screen falls back to the standard form (no crash). */
    @Test
    public void startWithoutTheServerShowsTheStandardForm() throws Exception {
        // Starting and then stopping leaves the port with no server, so the app's calls fail; the
        // finally block starts it again for the other tests in the class.
        ApiServer.start(ApiServer.DEFAULT_PORT).stop();
        try {
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
            ShadowLooper.idleMainLooper();
            AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
            // Up to 500 rounds, each one idling the looper and sleeping 10 ms (about 5 s), for the
            // welcome screen to stop waiting on the server and enable sign-up.
            for (int i = 0; i < 500 && !auth.findViewById(R.id.welcome_sign_up).isEnabled(); i++) { ShadowLooper.idleMainLooper(); Thread.sleep(10); }
            assertTrue(auth.findViewById(R.id.welcome_sign_in).isEnabled());
            // The fallback form keeps the phone field hidden.
            assertEquals(android.view.View.GONE, auth.findViewById(R.id.welcome_phone).getVisibility());
        } finally {
            ApiServer.start(ApiServer.DEFAULT_PORT);
        }
    }

    @Test
    public void signedInUserStaysOnTheMainScreenWithItsDrawer() throws Exception {
        HttpURLConnection signUp = (HttpURLConnection) new URL("http://127.0.0.1:" + ApiServer.DEFAULT_PORT + "/api/signup/").openConnection();
        signUp.setDoOutput(true);
        try (OutputStream out = signUp.getOutputStream()) {
            // Form-encoded body with the @ escaped as %40; the sign-in below uses the same name
            // and password.
            out.write("username=ada&password=secret1&email=ada%40example.com".getBytes(StandardCharsets.UTF_8));
        }
        // 201 is the server's answer for a created account; the sign-in below fails without it.
        assertEquals(201, signUp.getResponseCode());

        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        AuthResponse[] answer = new AuthResponse[1];
        // onSuccess hands the response to the activity as its own flow would, which starts the
        // next screen; onError fails the test by throwing.
        AuthenticationRequests.getAuthToken(new AuthTokenRequest(auth, null, "ada", "secret1", new ApiCallback<AuthResponse>() {
            @Override public void onSuccess(AuthResponse response) { answer[0] = response; auth.onGetAuthTokenResponse(response); }
            @Override public void onError(ApiError error) { throw new AssertionError("sign-in failed: " + error); }
        }));
        // The answer arrives asynchronously; each round runs posted tasks and sleeps 10 ms, for up
        // to about 5 s.
        for (int i = 0; i < 500 && answer[0] == null; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(10); }
        Intent next = Shadows.shadowOf(auth).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // MainSmartPhoneFragment is added after setup returns, so the looper is idled until it
        // appears.
        for (int i = 0; i < 500 && main.getSupportFragmentManager().findFragmentByTag(MainSmartPhoneFragment.TAG) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // No further activity was started, so a signed-in user is not sent back to sign-in.
        assertEquals(null, Shadows.shadowOf(main).getNextStartedActivity());
        assertTrue(!main.isFinishing());
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        MainSmartPhoneFragment shown = (MainSmartPhoneFragment)
                main.getSupportFragmentManager().findFragmentByTag(MainSmartPhoneFragment.TAG);
        assertNotNull(shown.getChildFragmentManager().findFragmentByTag(MainToolbarContainerFragment.TAG));
        // The inbox's bar has the drawer's button, which opens it
        java.util.ArrayList<android.view.View> button = new java.util.ArrayList<>();
        // The toolbar's drawer button is found by its content description, the drawer_open string.
        shown.getChildFragmentManager().findFragmentByTag(MainToolbarContainerFragment.TAG).getView().findViewById(R.id.toolbar)
                .findViewsWithText(button, main.getString(R.string.drawer_open), android.view.View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, button.size());
        button.get(0).performClick();
        android.view.View screen = main.getWindow().getDecorView();
        for (int i = 0; i < 20 && !drawer.isDrawerOpen(GravityCompat.START); i++) { // drawn frames slide it open
            // Each round moves the clock 100 ms and draws the whole window into an off-screen
            // bitmap so the slide animation advances; 20 rounds allow up to 2 s.
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            screen.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        NavigationView menu = (NavigationView) drawer.getChildAt(1);
        assertTrue(menu.getMenu().size() > 0);
        // Menu item 111 is the one checked when the main screen opens.
        assertTrue(menu.getMenu().findItem(111).isChecked());
    }
}
