package com.renrofen.sdk.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.renrofen.apiserver.ApiServer;
import com.renrofen.sdk.api.authentication.AuthenticationRequests;
import com.renrofen.sdk.api.authentication.requests.AuthTokenRequest;
import com.renrofen.sdk.api.authentication.response.AuthResponse;
import com.renrofen.sdk.api.network.ApiCallback;
import com.renrofen.sdk.api.network.ApiError;
import com.renrofen.sdk.authentication.activity.AuthenticationActivity;
import com.renrofen.textme3.R;
import com.renrofen.textme3.activity.MainActivity;
import com.renrofen.textme3.fragment.MainSmartPhoneFragment;
import com.renrofen.textme3.fragment.MainToolbarContainerFragment;
import com.renrofen.textme3.fragment.preference.PreferenceFragment;
import com.renrofen.textme3.fragment.preference.profile.ProfileManagementContainerFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Sign-up, sign-in and sign-out through the app's screens against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AuthJourneyTest {

    @BeforeClass
    public static void startApiServer() throws Exception {
        ApiServer.start(ApiServer.DEFAULT_PORT);
    }

    @Test
    public void drawerSettingsOpenTheProfileScreen() throws Exception {
        HttpURLConnection signUp = (HttpURLConnection) new URL("http://127.0.0.1:" + ApiServer.DEFAULT_PORT + "/api/signup/").openConnection();
        signUp.setDoOutput(true);
        try (OutputStream out = signUp.getOutputStream()) {
            out.write("username=bea&password=secret1&email=bea%40example.com".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(201, signUp.getResponseCode());
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        AuthResponse[] answer = new AuthResponse[1];
        AuthenticationRequests.getAuthToken(new AuthTokenRequest(auth, null, "bea", "secret1", new ApiCallback<AuthResponse>() {
            @Override public void onSuccess(AuthResponse response) { answer[0] = response; auth.onGetAuthTokenResponse(response); }
            @Override public void onError(ApiError error) { throw new AssertionError("sign-in failed: " + error); }
        }));
        for (int i = 0; i < 500 && answer[0] == null; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(10); }
        Intent next = Shadows.shadowOf(auth).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        for (int i = 0; i < 500 && main.getSupportFragmentManager().findFragmentByTag(MainSmartPhoneFragment.TAG) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        NavigationView menu = (NavigationView) drawer.getChildAt(1);
        menu.getMenu().performIdentifierAction(120, 0);
        ShadowLooper.idleMainLooper();
        Fragment container = ((MainSmartPhoneFragment) main.getSupportFragmentManager().findFragmentByTag(MainSmartPhoneFragment.TAG))
                .getChildFragmentManager().findFragmentByTag(MainToolbarContainerFragment.TAG);
        Fragment settings = container.getChildFragmentManager().findFragmentByTag(PreferenceFragment.TAG);
        assertNotNull(settings);
        assertNotNull(settings.getChildFragmentManager().findFragmentByTag(ProfileManagementContainerFragment.TAG).getView());
    }
}
