package com.renrofen.sdk.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renrofen.apiserver.ApiServer;
import com.renrofen.sdk.authentication.activity.AuthenticationActivity;
import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.textme3.R;
import com.renrofen.textme3.activity.MainActivity;
import com.renrofen.textme3.fragment.MainSmartPhoneFragment;
import com.renrofen.textme3.fragment.drawerFragments.inbox.InboxFragment;
import com.renrofen.textme3.fragment.MainToolbarContainerFragment;
import com.renrofen.textme3.fragment.preference.PreferenceFragment;
import com.renrofen.textme3.fragment.preference.profile.ProfileManagementContainerFragment;
import com.renrofen.textme3.fragment.preference.profile.ProfileOverviewFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Sign-up, sign-in and sign-out from the start through the screens, against the API stand-in: the
 * stand-in offers the standard form or, where the device's country has free numbers, reverse sign-up.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuthJourneyTest {

    @BeforeClass
    public static void startApiServer() throws Exception {
        ApiServer.start(ApiServer.DEFAULT_PORT);
    }

    /** France has no free numbers on the stand-in: the standard form; then sign-out and sign-in again. */
    @Test
    @Config(qualifiers = "fr-rFR")
    public void signUpSignOutAndSignInAgain() throws Exception {
        AuthenticationActivity auth = welcome();
        click(auth, R.id.welcome_sign_up);
        click(auth, R.id.sign_up_button);   // nothing typed: the e-mail is refused
        assertNotNull(((EditText) auth.findViewById(R.id.sign_up_email)).getError());
        type(auth, R.id.sign_up_email, "cleo@example.com");
        type(auth, R.id.sign_up_password, "secret1");
        type(auth, R.id.sign_up_age, "30");
        save(auth, "sign-up.png");
        click(auth, R.id.sign_up_button);
        MainActivity main = inbox(auth);
        Fragment toolbarContainer = child(child(main, MainSmartPhoneFragment.TAG), MainToolbarContainerFragment.TAG);
        waitFor(() -> child(toolbarContainer, InboxFragment.TAG) != null && child(toolbarContainer, InboxFragment.TAG).getView() != null);
        save(main, "inbox-after-sign-up.png");
        assertEquals("cleo@example.com", AuthHelper.getAccount().name);

        // Settings from the drawer, then sign-out: the account is gone and the start shows the welcome screen
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) drawer.getChildAt(1)).getMenu().performIdentifierAction(120, 0);
        ShadowLooper.idleMainLooper();
        Fragment settings = child(toolbarContainer, PreferenceFragment.TAG);
        View overview = child(child(settings, ProfileManagementContainerFragment.TAG), ProfileOverviewFragment.TAG).getView();
        overview.findViewById(R.id.btn_action).performClick();
        waitFor(() -> AuthHelper.getAccount() == null);
        assertEquals(0, AccountManager.get(main).getAccountsByType(AbstractBaseApplication.getAccountType()).length);
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        AuthenticationActivity again = welcome();
        click(again, R.id.welcome_sign_in);
        type(again, R.id.sign_in_email, "cleo@example.com");
        type(again, R.id.sign_in_password, "wrong-one");
        again.findViewById(R.id.sign_in_password).requestFocus();
        click(again, R.id.sign_in_button);
        waitFor(() -> again.findViewById(R.id.sign_in_error).getVisibility() == View.VISIBLE);
        assertEquals("Unable to login with provided credentials.", ((TextView) again.findViewById(R.id.sign_in_error)).getText().toString());
        save(again, "sign-in.png");
        assertTrue(((EditText) again.findViewById(R.id.sign_in_password)).getTransformationMethod() instanceof PasswordTransformationMethod);
        assertNull(Shadows.shadowOf(again).getNextStartedActivity());
        type(again, R.id.sign_in_password, "secret1");
        click(again, R.id.sign_in_button);
        inbox(again);
        assertEquals("cleo@example.com", AuthHelper.getAccount().name);
    }

    /** The United States have free numbers: the user picks one first, then signs up and owns it. */
    @Test
    public void reverseSignUpGivesThePickedNumber() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-dan");
        AuthenticationActivity auth = welcome();
        click(auth, R.id.welcome_sign_up);
        ListView numbers = auth.findViewById(R.id.pick_number_list);
        waitFor(() -> numbers.getAdapter().getCount() > 0);
        String picked = (String) numbers.getAdapter().getItem(0);
        ShadowChoreographer.setPaused(true);   // the countdown bar's animation would otherwise run the clock to its end
        numbers.performItemClick(null, 0, 0);
        waitFor(() -> auth.findViewById(R.id.countdown_submit) != null);
        type(auth, R.id.countdown_email, "dan@example.com");
        type(auth, R.id.countdown_password, "secret2");
        click(auth, R.id.countdown_submit);   // the age box is not ticked: refused
        assertEquals(auth.getString(R.string.error_age_too_young), ((TextView) auth.findViewById(R.id.countdown_error)).getText().toString());
        save(auth, "reverse-sign-up.png");
        assertTrue(((EditText) auth.findViewById(R.id.countdown_password)).getTransformationMethod() instanceof PasswordTransformationMethod);
        ((CheckBox) auth.findViewById(R.id.countdown_age_switch)).setChecked(true);
        click(auth, R.id.countdown_submit);
        inbox(auth);

        String token = AccountManager.get(auth).peekAuthToken(AuthHelper.getAccount(), AbstractBaseApplication.getAuthTokenType());
        HttpURLConnection mine = (HttpURLConnection) new URL("http://127.0.0.1:" + ApiServer.DEFAULT_PORT + "/api/phone-number/").openConnection();
        mine.setRequestProperty("Authorization", "JWT " + token);
        try (InputStream in = mine.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(picked.replaceAll("[^+0-9]", "")));
        }
    }

    /** The launcher sends a user with no account to the welcome screen, which waits for the app settings. */
    private static AuthenticationActivity welcome() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(AuthenticationActivity.class.getName(), next.getComponent().getClassName());
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class, next).setup().get();
        waitFor(() -> auth.findViewById(R.id.welcome_sign_up).isEnabled());
        return auth;
    }

    /** The signed-in main screen that the authentication screen opened, once its inbox shows. */
    private static MainActivity inbox(Activity auth) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = Shadows.shadowOf(auth).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(MainSmartPhoneFragment.TAG) != null);
        assertFalse(main.isFinishing());
        return main;
    }

    private static Fragment child(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static Fragment child(Fragment parent, String tag) {
        return parent.getChildFragmentManager().findFragmentByTag(tag);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        if (root.isLayoutRequested()) { // a paused choreographer lays nothing out
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getWidth(), root.getHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/auth/" + name);
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
