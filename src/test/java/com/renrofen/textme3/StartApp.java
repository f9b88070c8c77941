/*
 * Boots the app under Robolectric against a local ApiServer and captures its first real screen.
 * startApiServer runs once for the class, and bindPlayBilling runs before each test so that the
 * billing bind intent resolves to a PlayBilling instance. start resolves the launcher activity
 * through the package manager and builds it. It follows at most one activity that the launcher
 * starts, then waits for the welcome screen's sign-in control to become enabled. Finally it prints
 * the visible view tree and writes the decor view as a PNG.
 */
package com.renrofen.textme3;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.apiserver.ApiServer;
import com.renrofen.apiserver.PlayBilling;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command (README): the API server's stand-in starts on 127.0.0.1, Robolectric, the app's host,
 * creates the manifest's Application, then this starts the launcher activity from the manifest's MAIN/LAUNCHER intent, prints the screen's view tree and
 * saves it as target/start/screen.png. Play's billing service is bound to its stand-in first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {

    @BeforeClass
    public static void startApiServer() throws Exception {
        // The method is static under @BeforeClass, so the server is up before the per-test billing
        // binding and before any activity setup that may call it.
        ApiServer.start(ApiServer.DEFAULT_PORT);
    }

    /** Play's billing service is a host service: its stand-in answers where the billing library binds it. */
    @Before
    public void bindPlayBilling() {
        bindPlayBilling(new PlayBilling());
    }

    public static PlayBilling bindPlayBilling(PlayBilling billing) {
        // Registers billing as the service handed back whenever the app binds with an intent
        // matching PlayBilling.bindIntent(), under a component in the com.android.vending package.
        // Returning the same instance lets a caller keep a handle on it.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                PlayBilling.bindIntent(), new ComponentName("com.android.vending", PlayBilling.class.getName()), billing);
        return billing;
    }

    @Test
    public void start() throws Exception {
        // Limiting the query to the app's own package keeps other launcher entries out; if several
        // activities match, only the first is used.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        if (found.isEmpty()) throw new AssertionError("the manifest names no launcher activity");
        String name = found.get(0).activityInfo.name;
        // Makes the intent explicit, so buildActivity launches exactly the resolved class while
        // the MAIN action and LAUNCHER category stay set.
        launcher.setClassName(RuntimeEnvironment.getApplication(), name);
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Launcher activity: " + name);

        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        // In PAUSED looper mode posted work does not run by itself; idling runs what setup()
        // queued, including any activity start posted from the lifecycle.
        ShadowLooper.idleMainLooper();
        Activity shown = activity;
        // Only one hop is followed: if the launcher started another activity, that one is built
        // and becomes the captured screen, and any start from it is ignored.
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            System.out.println("It started: " + next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> nextType = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            shown = Robolectric.buildActivity(nextType, next).setup().get();
            ShadowLooper.idleMainLooper();
        }
        // The welcome screen enables Sign in / Sign up once the app settings have arrived.
        View signIn = shown.findViewById(R.id.welcome_sign_in);
        // The wait is bounded at 500 rounds of 10 ms, about 5 seconds, after which the screen is
        // captured whatever its state. A screen without welcome_sign_in skips the wait, because
        // signIn is null.
        for (int i = 0; i < 500 && signIn != null && !signIn.isEnabled(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        View root = shown.getWindow().getDecorView();
        System.out.println("Screen of " + shown.getClass().getName() + ":");
        print(root, "");
        // The decor view may not be laid out, giving a size of 0. Each zero dimension falls back
        // on its own, so width 720 with height 0 gives a 720x1920 bitmap.
        int w = root.getWidth() > 0 ? root.getWidth() : 1080, h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the test run's working directory; mkdirs creates
        // target/start when needed.
        File out = new File("target/start/screen.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value has no effect; try-with-resources closes the
            // stream even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Saved " + out.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // Views that are INVISIBLE or GONE are skipped together with their whole subtree, so the
        // dump lists only what is visible.
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() != View.NO_ID ? " id/" + safeName(view) : "";
        // Only TextView and its subclasses get their text quoted; the bounds are left,top relative
        // to the parent, then width x height.
        String text = view instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text
                + " [" + view.getLeft() + "," + view.getTop() + " " + view.getWidth() + "x" + view.getHeight() + "]");
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Each level of depth adds two spaces of indent.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }

    private static String safeName(View view) {
        try {
            // For an id that names no resource, getResourceEntryName throws a RuntimeException,
            // and the raw integer is printed instead.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return Integer.toString(view.getId());
        }
    }
}
