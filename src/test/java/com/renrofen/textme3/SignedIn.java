package com.renrofen.textme3;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.renrofen.apiserver.ApiServer;
import com.renrofen.sdk.api.authentication.AuthenticationRequests;
import com.renrofen.sdk.api.authentication.requests.AuthTokenRequest;
import com.renrofen.sdk.api.authentication.response.AuthResponse;
import com.renrofen.sdk.api.network.ApiCallback;
import com.renrofen.sdk.api.network.ApiError;
import com.renrofen.sdk.authentication.activity.AuthenticationActivity;
import com.renrofen.textme3.activity.MainActivity;
import com.renrofen.textme3.fragment.MainSmartPhoneFragment;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Test helper: a user signed up on the API stand-in and signed in through the app, on the main screen. */
public final class SignedIn {

    public final MainActivity main;
    public final String token;
    private final ActivityController<MainActivity> controller;

    private SignedIn(ActivityController<MainActivity> controller, String token) {
        this.controller = controller;
        this.main = controller.get();
        this.token = token;
    }

    /** Sends the app a deep link (textmeup://?action=...) as Android hands one to the activity in front. */
    public void link(String query) {
        controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("textmeup://?" + query))).resume().postResume();
        ShadowLooper.idleMainLooper();
    }

    public static SignedIn user(String name) throws Exception {
        HttpURLConnection signUp = (HttpURLConnection) new URL(url("/api/signup/")).openConnection();
        signUp.setDoOutput(true);
        try (OutputStream out = signUp.getOutputStream()) {
            out.write(("username=" + name + "&password=secret1&email=" + name + "%40example.com").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(201, signUp.getResponseCode());
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        AuthResponse[] answer = new AuthResponse[1];
        AuthenticationRequests.getAuthToken(new AuthTokenRequest(auth, null, name, "secret1", new ApiCallback<AuthResponse>() {
            @Override public void onSuccess(AuthResponse response) { answer[0] = response; auth.onGetAuthTokenResponse(response); }
            @Override public void onError(ApiError error) { throw new AssertionError("sign-in failed: " + error); }
        }));
        idleUntil(() -> answer[0] != null);
        Intent next = Shadows.shadowOf(auth).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        idleUntil(() -> main.get().getSupportFragmentManager().findFragmentByTag(MainSmartPhoneFragment.TAG) != null);
        return new SignedIn(main, answer[0].getToken());
    }

    public static String url(String path) {
        return "http://127.0.0.1:" + ApiServer.DEFAULT_PORT + path;
    }

    /** The stand-in's answer to a GET as this user. */
    public String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url(path)).openConnection();
        c.setRequestProperty("Authorization", "JWT " + token);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS); // frames draw and lay out too
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** The fragment with the tag, in the activity's managers or any fragment's children. */
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T find(String tag) {
        return (T) find(main.getSupportFragmentManager(), tag);
    }

    private static Fragment find(FragmentManager manager, String tag) {
        Fragment found = manager.findFragmentByTag(tag);
        for (int i = 0; found == null && i < manager.getFragments().size(); i++) {
            Fragment f = manager.getFragments().get(i);
            found = f != null && f.isAdded() ? find(f.getChildFragmentManager(), tag) : null;
        }
        return found;
    }

    /** Saves a picture of the view (under @GraphicsMode(NATIVE)) as target/screens/name.png. */
    public static File png(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }
}
