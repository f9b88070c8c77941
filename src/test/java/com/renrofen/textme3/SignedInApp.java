package com.renrofen.textme3;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrofen.apiserver.ApiServer;
import com.renrofen.sdk.api.authentication.AuthenticationRequests;
import com.renrofen.sdk.api.authentication.requests.AuthTokenRequest;
import com.renrofen.sdk.api.authentication.response.AuthResponse;
import com.renrofen.sdk.api.network.ApiCallback;
import com.renrofen.sdk.api.network.ApiError;
import com.renrofen.sdk.authentication.activity.AuthenticationActivity;
import com.renrofen.textme3.activity.MainActivity;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.fragment.MainSmartPhoneFragment;
import com.renrofen.textme3.fragment.MainToolbarContainerFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Test helper: a user signed up on the API stand-in with a number of its own, signed in through the app's screens. */
public class SignedInApp {

    public final ActivityController<MainActivity> controller;
    public final MainActivity main;
    /** The user's number, e.g. +14150000100. */
    public final String number;

    public SignedInApp(String name) throws Exception {
        post("/api/signup/", "username=" + name + "&password=pw-" + name + "&email=" + name + "%40example.org", null);
        String token = json(post("/api/auth-token/", "username=" + name + "&password=pw-" + name, null)).get("token").getAsString();
        String free = json(get("/api/phone-number/choose/US/", token)).getAsJsonArray("numbers").get(0).getAsString();
        number = json(post("/api/phone-number/choose/US/", "phone_number=" + URLEncoder.encode(free, "UTF-8"), token)).get("phone_number").getAsString();

        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        AuthResponse[] answer = new AuthResponse[1];
        AuthenticationRequests.getAuthToken(new AuthTokenRequest(auth, null, name, "pw-" + name, new ApiCallback<AuthResponse>() {
            @Override public void onSuccess(AuthResponse response) { answer[0] = response; auth.onGetAuthTokenResponse(response); }
            @Override public void onError(ApiError error) { throw new AssertionError("sign-in failed: " + error); }
        }));
        idleUntil(() -> answer[0] != null);
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(auth).getNextStartedActivity()).setup();
        main = controller.get();
        idleUntil(() -> container() != null && DatabaseManager.getInstance(main).getPhoneNumberDao().count() > 0);
    }

    public MainToolbarContainerFragment container() {
        Fragment phone = main.getSupportFragmentManager().findFragmentByTag(MainSmartPhoneFragment.TAG);
        return phone == null ? null : (MainToolbarContainerFragment) phone.getChildFragmentManager().findFragmentByTag(MainToolbarContainerFragment.TAG);
    }

    /** Lays the screen out at phone size and saves a picture of it under target/calls. */
    public static void save(View root, String name) throws Exception {
        layout(root);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/calls/" + name);
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    /** Lays the screen out at phone size (a RecyclerView binds its rows then). */
    public static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle();
    }

    /** The first shown view under view that is of the type (any, when type is null) and, for text, shows it. */
    public static View find(View view, Class<?> type, String text) {
        boolean match = (type == null || type.isInstance(view)) && (text == null
                || view instanceof TextView && text.equals(((TextView) view).getText().toString())
                || text.equals(view.getContentDescription()));
        if (match && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }

    public static String post(String path, String form, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ApiServer.DEFAULT_PORT + path).openConnection();
        c.setDoOutput(true);
        if (token != null) c.setRequestProperty("Authorization", "JWT " + token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static String get(String path, String token) throws Exception {
        byte[] body = bytes((path.startsWith("http") ? "" : "http://127.0.0.1:" + ApiServer.DEFAULT_PORT) + path, token);
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }

    /** The body of a GET, or null unless it answers 200. */
    public static byte[] bytes(String url, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (token != null) c.setRequestProperty("Authorization", "JWT " + token);
            if (c.getResponseCode() != 200) return null;
            try (InputStream in = c.getInputStream()) {
                return in.readAllBytes();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (Retrofit answers, the engine's iterations) until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
