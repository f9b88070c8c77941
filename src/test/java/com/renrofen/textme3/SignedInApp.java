/*
 * Sets up app tests that need a signed-in user. Users are created over HTTP on ApiServer, given a
 * US number if asked, and signed in by running the real AuthenticationActivity token request and
 * starting the MainActivity it opens. Static helpers also act as other devices (raw HTTP calls
 * with a JWT header), search views and nested fragments, save screenshots, and drive the paused
 * main looper until a condition holds. Main screens opened through the public signIn go into a
 * static list, which closeAll tears down between tests along with the user's database.
 */
package com.renrofen.textme3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Test helper: users signed up on the API stand-in (with a number of their own or none), signed in through the app's screens. */
public class SignedInApp {

    private static final String FORM = "application/x-www-form-urlencoded";

    /**
     * Controller of the signed-in main screen; link drives its lifecycle when a new intent
     * arrives.
     */
    public final ActivityController<MainActivity> controller;
    public final MainActivity main;
    /** The user's number, e.g. +14150000100; null for a user who has chosen none. */
    public final String number;
    /** The user's token on the stand-in. */
    public final String token;

    public SignedInApp(String name) throws Exception {
        this(name, true);
    }

    /** withNumber false: a new user who has not chosen a number yet. */
    public SignedInApp(String name, boolean withNumber) throws Exception {
        token = signUp(name);
        number = withNumber ? chooseNumber(token) : null;
        // Screens built by the constructor are not added to the started list, so closeAll does not
        // destroy them.
        controller = signInController(name, null);
        main = controller.get();
        if (withNumber) {
            // With a number, waits until the toolbar container exists and the number is saved in
            // the user's local database, so tests start from a settled screen.
            waitUntil(() -> container() != null && DatabaseManager.getInstance(main).getPhoneNumberDao().count() > 0);
        }
    }

    /** Signs a user up on the stand-in; returns its token. */
    public static String signUp(String name) throws Exception {
        // The password is always pw- plus the name, which signInController relies on; the name is
        // not URL-encoded, so it must already be form-safe.
        HttpURLConnection c = open("POST", "/api/signup/", FORM, "username=" + name + "&password=pw-" + name + "&email=" + name + "%40example.org", null);
        assertEquals(201, c.getResponseCode());
        return json(read(c)).get("token").getAsString();
    }

    /** The user (by token) chooses the stand-in's first free US number; returns it. */
    public static String chooseNumber(String token) throws Exception {
        // Takes the first number the server lists as free, and returns the number the server
        // confirms in its reply.
        String free = json(get("/api/phone-number/choose/US/", token)).getAsJsonArray("numbers").get(0).getAsString();
        return json(call("POST", "/api/phone-number/choose/US/", FORM, "phone_number=" + URLEncoder.encode(free, "UTF-8"), token)).get("phone_number").getAsString();
    }

    /** Signs the user in on the app's sign-in screen and starts the main screen it opens (closeAll closes it). */
    public static MainActivity signIn(String name) {
        // The controller is remembered by the two-argument signIn; only its activity is returned
        // here.
        return signIn(name, null).get();
    }

    /** As signIn, the main screen started with the intent the app was launched for (its action, data, type, extras), if any. */
    public static ActivityController<MainActivity> signIn(String name, Intent launch) {
        ActivityController<MainActivity> main = signInController(name, launch);
        // Remembered so closeAll can stop it at the end of the test.
        started.add(main);
        return main;
    }

    private static ActivityController<MainActivity> signInController(String name, Intent launch) {
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        AuthResponse[] answer = new AuthResponse[1];
        // Runs the app's own sign-in request; on success the response goes to the activity, which
        // starts the screen read back below.
        AuthenticationRequests.getAuthToken(new AuthTokenRequest(auth, null, name, "pw-" + name, new ApiCallback<AuthResponse>() {
            @Override public void onSuccess(AuthResponse response) { answer[0] = response; auth.onGetAuthTokenResponse(response); }
            @Override public void onError(ApiError error) { throw new AssertionError("sign-in failed: " + error); }
        }));
        waitUntil(() -> answer[0] != null);
        Intent started = shadowOf(auth).getNextStartedActivity();
        if (launch != null) {
            // FILL_IN_ACTION and FILL_IN_DATA let the launch intent's action, data and type
            // replace those the sign-in screen set; fillIn also merges in its extras.
            started.fillIn(launch, Intent.FILL_IN_ACTION | Intent.FILL_IN_DATA);
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started).setup();
        // setup returns before the main fragment is added, so the looper is run until it is there.
        waitUntil(() -> main.get().getSupportFragmentManager().findFragmentByTag(MainSmartPhoneFragment.TAG) != null);
        return main;
    }

    /**
     * Static, so it outlives a single test until closeAll clears it.
     */
    private static final List<ActivityController<MainActivity>> started = new ArrayList<>();

    /** Closes the main screens signIn started in this test (their screens leave the app's one bus) and the user's database. */
    public static void closeAll() {
        for (ActivityController<MainActivity> main : started) {
            // Only screens of the current test's Application are destroyed; a controller left from
            // an earlier application is just dropped from the list.
            if (main.get().getApplication() == RuntimeEnvironment.getApplication()) {
                main.pause().stop().destroy();
            }
        }
        started.clear();
        // The user's database stays open across tests otherwise: the next user's sign-in opens its own
        DatabaseManager.getInstance().close();
    }

    /** Another user's device sends a text to a user. */
    public static void send(String token, String to, String text) throws Exception {
        // The JSON is joined as strings without escaping, so the recipient and text must not
        // contain quotes or backslashes.
        call("POST", "/event/", "application/json", "{\"recipients\":[\"" + to + "\"],\"uuid\":[\"" + UUID.randomUUID()
                + "\"],\"content\":{\"body\":\"" + text + "\"}}", token);
    }

    /** Sends the app a deep link (textmeup://?action=...) as Android hands one to the activity in front. */
    public void link(String query) {
        // Pauses the activity, hands it the new intent and resumes it, as when a link reaches an
        // activity already in front; idling then runs the work the intent posted.
        controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("textmeup://?" + query))).resume().postResume();
        ShadowLooper.idleMainLooper();
    }

    /** The stand-in's answer to a GET as this user. */
    public String get(String path) throws Exception {
        return get(path, token);
    }

    /** The fragment with the tag, in the activity's managers or any fragment's children. */
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T find(String tag) {
        return (T) find(main.getSupportFragmentManager(), tag);
    }

    private static Fragment find(FragmentManager manager, String tag) {
        Fragment found = manager.findFragmentByTag(tag);
        // Checks this manager's tag first, then searches each added fragment's child manager depth
        // first, stopping at the first match; null or unadded fragments are skipped.
        for (int i = 0; found == null && i < manager.getFragments().size(); i++) {
            Fragment f = manager.getFragments().get(i);
            found = f != null && f.isAdded() ? find(f.getChildFragmentManager(), tag) : null;
        }
        return found;
    }

    public MainToolbarContainerFragment container() {
        Fragment phone = main.getSupportFragmentManager().findFragmentByTag(MainSmartPhoneFragment.TAG);
        // Null until both the phone fragment and its toolbar container are added, which is how the
        // constructor's wait tells the screen is ready.
        return phone == null ? null : (MainToolbarContainerFragment) phone.getChildFragmentManager().findFragmentByTag(MainToolbarContainerFragment.TAG);
    }

    /** Lays the screen out at phone size and saves a picture of it under target/calls. */
    public static void save(View root, String name) throws Exception {
        layout(root);
        write(root, new File("target/calls/" + name));
    }

    /** Saves a picture of the view (under @GraphicsMode(NATIVE)) as target/screens/name.png. */
    public static File png(View root, String name) throws Exception {
        // No layout pass first, unlike save; the view is drawn at whatever size it has now.
        return write(root, new File("target/screens/" + name + ".png"));
    }

    /** Saves the activity's screen as target/screens/name.png once a frame has laid the last changes out. */
    public static void savePng(Activity activity, String name) throws Exception {
        // Moves the clock 100 ms so a frame's layout pass runs before drawing.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        png(activity.getWindow().getDecorView(), name);
    }

    private static File write(View root, File out) throws Exception {
        // At least 1 by 1 pixel, since createBitmap rejects a zero size, which a view not yet laid
        // out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/screens or target/calls on first use.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }

    /** Lays the screen out at phone size (a RecyclerView binds its rows then). */
    public static void layout(View root) {
        // Forces exactly 1080 by 1920 whatever the view asks for; idle then runs what the layout
        // posted.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle();
    }

    /** The first shown view under view that is of the type (any, when type is null) and, for text, shows it. */
    @SuppressWarnings("unchecked")
    public static View find(View view, Class<?> type, String text) {
        // A null type means any View; a null text accepts every view, otherwise a TextView showing
        // exactly that text, or any view with that content description, matches.
        return find(view, type == null ? View.class : (Class<View>) type, v -> text == null
                || v instanceof TextView && text.equals(((TextView) v).getText().toString())
                || text.equals(v.getContentDescription()));
    }

    /** The first shown view under root that is of the type and that the test accepts, depth first. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
        // Parent before children; a hidden view still has its children searched, but isShown is
        // false for them too, so none of them match.
        if (type.isInstance(root) && root.isShown() && test.test((T) root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }

    /** Calls the stand-in as another device would; returns the answer's body. */
    public static String call(String method, String path, String contentType, String body, String token) {
        // Wraps every failure, I/O included, in an AssertionError so callers need no throws
        // clause; a 4xx or 5xx answer is not a failure here, and its body is returned.
        try {
            return read(open(method, path, contentType, body, token));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static HttpURLConnection open(String method, String path, String contentType, String body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ApiServer.DEFAULT_PORT + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", "JWT " + token);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        return c;
    }

    private static String read(HttpURLConnection c) throws Exception {
        // Error answers keep their body in the error stream, so both kinds can be read.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static String get(String path, String token) throws Exception {
        // A path starting with http is used as a full URL; any other path goes to the local
        // server.
        byte[] body = bytes((path.startsWith("http") ? "" : "http://127.0.0.1:" + ApiServer.DEFAULT_PORT) + path, token);
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }

    /** The body of a GET, or null unless it answers 200. */
    public static byte[] bytes(String url, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (token != null) c.setRequestProperty("Authorization", "JWT " + token);
            // Any status but 200 gives null without reading a body.
            if (c.getResponseCode() != 200) return null;
            try (InputStream in = c.getInputStream()) {
                return in.readAllBytes();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        // Runs only the tasks already due; the clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper's due tasks (Retrofit answers, the engine's iterations), the clock standing, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        // Waits up to 10 s of real time; each round runs the due main looper tasks, then sleeps 20
        // ms so background threads such as network replies can post their results.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            sleep(20);
        }
    }

    /** Runs the main looper 10 ms of the clock a step (frames draw and lay out too) until the condition holds. */
    public static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 1000; i++) {
            // still holding once the due tasks have run (a row drawn again loads its picture anew)
            if (done.getAsBoolean()) {
                ShadowLooper.idleMainLooper();
                if (done.getAsBoolean()) {
                    return;
                }
            }
            // Moves the clock 10 ms a step; 1000 steps allow up to 10 s of looper time.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Turns an interrupt into a test failure so callers need not handle it.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
