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
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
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
import com.renrofen.textme3.fragment.phone.MyPhoneNumberListFragment;
import com.renrofen.textme3.SignedInApp;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.session.CurrentUser;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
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
        save(main, "inbox-after-sign-up.png");
        assertEquals("cleo@example.com", AuthHelper.getAccount().name);
        // Sign-in asked GCM for the device's registration: refused here (no Play services), and the app went on
        assertTrue(ShadowLog.getLogsForTag("AbstractGcmManager").stream().anyMatch(l -> l.msg.endsWith("Error :SERVICE_NOT_AVAILABLE")));

        // Settings from the drawer, then sign-out: the account is gone and the start shows the welcome screen
        signOut(main);
        assertEquals(0, AccountManager.get(main).getAccountsByType(AbstractBaseApplication.getAccountType()).length);

        // Another user signs in on the same device
        SignedInApp.signUp("dora");
        AuthenticationActivity again = welcome();
        click(again, R.id.welcome_sign_in);
        type(again, R.id.sign_in_email, "dora@example.org");
        type(again, R.id.sign_in_password, "wrong-one");
        again.findViewById(R.id.sign_in_password).requestFocus();
        click(again, R.id.sign_in_button);
        waitFor(() -> again.findViewById(R.id.sign_in_error).getVisibility() == View.VISIBLE);
        assertEquals("Unable to login with provided credentials.", ((TextView) again.findViewById(R.id.sign_in_error)).getText().toString());
        save(again, "sign-in.png");
        assertTrue(((EditText) again.findViewById(R.id.sign_in_password)).getTransformationMethod() instanceof PasswordTransformationMethod);
        assertNull(Shadows.shadowOf(again).getNextStartedActivity());
        type(again, R.id.sign_in_password, "pw-dora");
        click(again, R.id.sign_in_button);
        MainActivity doras = inbox(again);
        assertEquals("dora@example.org", AuthHelper.getAccount().name);
        // Her settings show her profile, none of the first user's
        ListView rows = settings(doras).findViewById(R.id.listContainer);
        String shown = "";
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            shown += rows.getAdapter().getItem(i) + "\n";
        }
        assertTrue(shown, shown.contains("dora") && !shown.contains("cleo"));
    }

    /** The United States have free numbers: the user picks one first, then signs up and owns it. */
    @Test
    public void reverseSignUpGivesThePickedNumber() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-dan");
        AuthenticationActivity auth = welcome();
        String picked = pickNumber(auth);
        type(auth, R.id.countdown_email, "dan@example.com");
        type(auth, R.id.countdown_password, "secret2");
        click(auth, R.id.countdown_submit);   // the age box is not ticked: refused
        assertEquals(auth.getString(R.string.error_age_too_young), ((TextView) auth.findViewById(R.id.countdown_error)).getText().toString());
        save(auth, "reverse-sign-up.png");
        assertTrue(((EditText) auth.findViewById(R.id.countdown_password)).getTransformationMethod() instanceof PasswordTransformationMethod);
        ((CheckBox) auth.findViewById(R.id.countdown_age_switch)).setChecked(true);
        click(auth, R.id.countdown_submit);
        MainActivity dans = inbox(auth);
        String[] dansHeader = header(dans, picked);

        String token = AccountManager.get(auth).peekAuthToken(AuthHelper.getAccount(), AbstractBaseApplication.getAuthTokenType());
        HttpURLConnection mine = (HttpURLConnection) new URL("http://127.0.0.1:" + ApiServer.DEFAULT_PORT + "/api/phone-number/").openConnection();
        mine.setRequestProperty("Authorization", "JWT " + token);
        try (InputStream in = mine.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(picked.replaceAll("[^+0-9]", "")));
        }


        // Signed out, a second user signs up on the device: her form names the number she picked, and My numbers lists hers alone
        waitFor(() -> DatabaseManager.getInstance().getStickersDao().count() > 0);   // the session's sticker answers are in
        signOut(dans);
        AuthenticationActivity second = welcome();
        String hers = pickNumber(second);
        String message = ((TextView) second.findViewById(R.id.countdown_message)).getText().toString();
        assertTrue(message, message.replaceAll("[^0-9]", "").contains(hers.replaceAll("[^0-9]", "")));
        type(second, R.id.countdown_email, "eve@example.com");
        type(second, R.id.countdown_password, "secret3");
        ((CheckBox) second.findViewById(R.id.countdown_age_switch)).setChecked(true);
        click(second, R.id.countdown_submit);
        MainActivity eves = inbox(second);
        String[] evesHeader = header(eves, hers);
        save(eves, "drawer.png");
        assertFalse(dansHeader[0] + " " + evesHeader[0], dansHeader[0].equals(evesHeader[0]));
        DrawerLayout drawer = eves.findViewById(R.id.drawer_layout);
        ((NavigationView) drawer.getChildAt(1)).getMenu().performIdentifierAction(116, 0); // My numbers
        ListView[] listed = new ListView[1];
        waitFor(() -> (listed[0] = numberList(eves)) != null && listed[0].getAdapter() != null && listed[0].getAdapter().getCount() > 0);
        assertEquals(1, listed[0].getAdapter().getCount());
        assertTrue(((String) listed[0].getAdapter().getItem(0)).replaceAll("[^0-9]", "").endsWith(hers.replaceAll("[^0-9]", "")));
        save(eves, "second-user-numbers.png");
    }

    /** Where the stand-in asks the age typed in, an empty one is refused and a typed one signs the user up. */
    @Test
    public void reverseSignUpWithTheAgeTypedIn() throws Exception {
        ApiServer api = ApiServer.start(ApiServer.DEFAULT_PORT);
        api.askAgeTyped(true);
        try {
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-fay");
            AuthenticationActivity auth = welcome();
            pickNumber(auth);
            type(auth, R.id.countdown_email, "fay@example.com");
            type(auth, R.id.countdown_password, "secret4");
            click(auth, R.id.countdown_submit);   // no age typed: refused
            TextInputLayout age = auth.findViewById(R.id.countdown_age_input);
            assertEquals(auth.getString(R.string.error_age_too_young), String.valueOf(age.getError()));
            age.getEditText().setText("30");
            click(auth, R.id.countdown_submit);
            inbox(auth);
            assertEquals("fay@example.com", AuthHelper.getAccount().name);
        } finally {
            api.askAgeTyped(false);
        }
    }

    /** The form made again (the device turned) names its number and goes on counting the stand-in's time: once it is over, the sign-up is refused. */
    @Test
    public void reverseSignUpFormTurned() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-gus");
        AuthenticationActivity turned = welcome();
        String picked = pickNumber(turned);
        Bundle state = new Bundle();
        started.remove(turned).pause().stop().saveInstanceState(state).destroy();
        ActivityController<AuthenticationActivity> controller = Robolectric.buildActivity(AuthenticationActivity.class, turned.getIntent()).setup(state);
        AuthenticationActivity auth = controller.get();
        started.put(auth, controller);
        String message = ((TextView) auth.findViewById(R.id.countdown_message)).getText().toString();
        assertTrue(message, message.replaceAll("[^0-9]", "").contains(picked.replaceAll("[^0-9]", "")));
        ShadowLooper.idleMainLooper(301, java.util.concurrent.TimeUnit.SECONDS);
        type(auth, R.id.countdown_email, "gus@example.com");
        type(auth, R.id.countdown_password, "secret5");
        ((CheckBox) auth.findViewById(R.id.countdown_age_switch)).setChecked(true);
        click(auth, R.id.countdown_submit);
        String error = ((TextView) auth.findViewById(R.id.countdown_error)).getText().toString();
        assertTrue(error, error.startsWith(auth.getString(R.string.complete_registration_in_time, "")));
    }

    /** The drawer, opened, shows the user's name in its header, then the number (national format): the texts. */
    private static String[] header(MainActivity main, String number) throws Exception {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        View header = ((NavigationView) drawer.getChildAt(1)).getHeaderView(0);
        TextView name = header.findViewById(R.id.drawer_profile_display_name), subtitle = header.findViewById(R.id.drawer_profile_username);
        BooleanSupplier shown = () -> subtitle.getText().toString().replaceAll("[^0-9]", "").length() >= 7
                && number.replaceAll("[^0-9]", "").endsWith(subtitle.getText().toString().replaceAll("[^0-9]", ""));
        waitFor(shown);
        assertTrue(subtitle.getText() + " for " + number, shown.getAsBoolean() && name.getText().length() > 0);
        System.out.println("Drawer header: " + name.getText() + " / " + subtitle.getText());
        return new String[]{name.getText().toString(), subtitle.getText().toString()};
    }

    /** From the welcome screen, sign-up's number list: the first number is picked, its form shows. */
    private static String pickNumber(AuthenticationActivity auth) throws Exception {
        ShadowChoreographer.setPaused(false);   // a paused frame would hold the screen's next change
        click(auth, R.id.welcome_sign_up);
        ListView[] list = new ListView[1];
        waitFor(() -> (list[0] = auth.findViewById(R.id.pick_number_list)) != null && list[0].getAdapter().getCount() > 0);
        ListView numbers = list[0];
        String picked = (String) numbers.getAdapter().getItem(0);
        ShadowChoreographer.setPaused(true);   // the countdown bar's animation would otherwise run the clock to its end
        numbers.performItemClick(null, 0, 0);
        waitFor(() -> auth.findViewById(R.id.countdown_submit) != null);
        return picked;
    }

    private static ListView numberList(MainActivity main) {
        Fragment list = child(toolbarContainer(main), MyPhoneNumberListFragment.TAG);
        return list == null || list.getView() == null ? null : list.getView().findViewById(R.id.listContainer);
    }

    private static Fragment toolbarContainer(MainActivity main) {
        Fragment phone = child(main, MainSmartPhoneFragment.TAG);
        return phone == null ? null : child(phone, MainToolbarContainerFragment.TAG);
    }

    /** Settings from the drawer: the profile overview. */
    private static View settings(MainActivity main) throws Exception {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) drawer.getChildAt(1)).getMenu().performIdentifierAction(120, 0);
        waitFor(() -> child(toolbarContainer(main), PreferenceFragment.TAG) != null);
        Fragment settings = child(toolbarContainer(main), PreferenceFragment.TAG);
        return child(child(settings, ProfileManagementContainerFragment.TAG), ProfileOverviewFragment.TAG).getView();
    }

    /** The overview's button signs the user out: the account is gone, the app starts again. */
    private static void signOut(MainActivity main) throws Exception {
        settings(main).findViewById(R.id.btn_action).performClick();
        // The app starts anew in a new task, which closes this screen: a task at a time, so none runs for it after
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        for (int i = 0; i < 2000 && AuthHelper.getAccount() != null; i++) {
            if (looper.isIdle()) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(5));
                Thread.sleep(5);
            } else {
                looper.runOneTask();
            }
        }
        assertNull(AuthHelper.getAccount());
        // The stand-in serves no device unregistration: refused, and logged so
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("Unable to unregister device")));
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        started.remove(main).pause().stop().destroy();
    }

    /** The launcher sends a user with no account to the welcome screen, which waits for the app settings. */
    private static AuthenticationActivity welcome() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(start.get()).getNextStartedActivity();
        start.pause().stop().destroy();   // it finished
        assertEquals(AuthenticationActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<AuthenticationActivity> controller = Robolectric.buildActivity(AuthenticationActivity.class, next).setup();
        AuthenticationActivity auth = controller.get();
        started.put(auth, controller);
        waitFor(() -> auth.findViewById(R.id.welcome_sign_up).isEnabled());
        return auth;
    }

    /** The screens the test started: a finished one, the sign-out's new task or the test's end closes them (and the user's data). */
    private static final Map<Activity, ActivityController<?>> started = new HashMap<>();

    @After
    public void closeMainScreens() {
        started.values().forEach(c -> c.pause().stop().destroy());
        started.clear();
        if (AuthHelper.getAccount() != null) {   // no one signed in: no user's data is open
            DatabaseManager.getInstance().close();
        }
        CurrentUser.clearCache();
    }

    /** The signed-in main screen that the authentication screen opened, once its inbox shows. */
    private static MainActivity inbox(Activity auth) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = Shadows.shadowOf(auth).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        started.remove(auth).pause().stop().destroy();   // it finished
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        MainActivity main = controller.get();
        started.put(main, controller);
        waitFor(() -> toolbarContainer(main) != null && child(toolbarContainer(main), InboxFragment.TAG) != null
                && child(toolbarContainer(main), InboxFragment.TAG).getView() != null);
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
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);   // a frame lays the last changes out
        View root = activity.getWindow().getDecorView();
        if (root.isLayoutRequested()) { // a paused choreographer (the countdown's) lays nothing out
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
