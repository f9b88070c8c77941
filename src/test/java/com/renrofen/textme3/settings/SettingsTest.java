/*
 * Drives one user through the app's settings screens under Robolectric and checks each change both
 * on screen and against a local ApiServer over HTTP. settingsFromTheDrawer signs up and in, opens
 * Settings from the drawer, and then changes, in order: the display name (blank, online, offline),
 * the e-mail, the password, the avatar, the signature and the passcode. It ends with credit push
 * notifications and a relaunch. The order matters: the e-mail change comes before the password
 * change, the password change replaces the token field that later HTTP checks use, and the
 * passcode must be set before the activity restarts. The looper is paused, so every UI step is
 * followed by idle or waitFor. Helper methods open profile pages by row index, read Snackbar
 * messages, type on pin pads, send pushes and save screenshots under target/settings.
 */
package com.renrofen.textme3.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrofen.apiserver.ApiServer;
import com.renrofen.sdk.api.authentication.AuthenticationRequests;
import com.renrofen.sdk.api.authentication.requests.AuthTokenRequest;
import com.renrofen.sdk.api.authentication.response.AuthResponse;
import com.renrofen.sdk.api.network.ApiCallback;
import com.renrofen.sdk.api.network.ApiError;
import com.renrofen.sdk.applock.AppLockManager;
import com.renrofen.sdk.applock.fragment.PinCodeSetupFragment;
import com.renrofen.sdk.authentication.AuthHelper;
import com.renrofen.sdk.authentication.activity.AuthenticationActivity;
import com.renrofen.sdk.authentication.util.AuthUtils;
import com.renrofen.textme3.R;
import com.renrofen.textme3.activity.MainActivity;
import com.renrofen.textme3.fragment.MainSmartPhoneFragment;
import com.renrofen.textme3.fragment.MainToolbarContainerFragment;
import com.renrofen.textme3.fragment.preference.PreferenceFragment;
import com.renrofen.textme3.fragment.preference.profile.DisplayNamePreferenceFragment;
import com.renrofen.textme3.fragment.preference.profile.EmailPreferenceFragment;
import com.renrofen.textme3.fragment.preference.profile.PasswordPreferenceFragment;
import com.renrofen.textme3.fragment.preference.profile.ProfileManagementContainerFragment;
import com.renrofen.textme3.fragment.preference.profile.ProfileOverviewFragment;
import com.renrofen.textme3.fragment.preference.signature.SignaturePreferenceFragment;
import com.renrofen.textme3.push.PushIntentService;
import com.renrofen.textme3.session.CurrentUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Settings from the drawer: the name (a blank one refused), the avatar, the signature and the
 * passcode, which is then asked for when the user comes back.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h470dp")
public class SettingsTest {

    private static final String API = "http://127.0.0.1:" + ApiServer.DEFAULT_PORT + "/api";

    @BeforeClass
    public static void startApiServer() throws Exception {
        // Started once for the class, before the test signs up.
        ApiServer.start(ApiServer.DEFAULT_PORT);
    }

    @Test
    public void settingsFromTheDrawer() throws Exception {
        // Kept in a field, not a local, because it is reassigned after the password change and the
        // waitFor lambdas must read the current value.
        token = signUpAndSignIn("sam", "secret1", "sam@example.com");
        // The user id in the token builds the /users/ and /profile-picture/ paths checked below.
        long userId = AuthUtils.parse(token).getUserId();
        // Launched with the intent AuthenticationActivity started after sign-in, so MainActivity
        // opens as the signed-in user.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, signedInIntent).setup();
        MainActivity main = controller.get();
        // Fragments are committed through the paused looper, so this waits until the smartphone
        // fragment exists before looking inside it.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(MainSmartPhoneFragment.TAG) != null);
        // The toolbar container lives in the smartphone fragment's child fragment manager, not in
        // the activity's.
        MainToolbarContainerFragment container = (MainToolbarContainerFragment) main.getSupportFragmentManager()
                .findFragmentByTag(MainSmartPhoneFragment.TAG).getChildFragmentManager().findFragmentByTag(MainToolbarContainerFragment.TAG);

        // Settings from the drawer, which closes on the pick (drawn frames run its slide)
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opened without animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        // The drawer's second child is taken as its NavigationView.
        NavigationView drawerMenu = (NavigationView) drawer.getChildAt(1);
        // Runs menu item 120 when the menu has it, otherwise item 114.
        drawerMenu.getMenu().performIdentifierAction(drawerMenu.getMenu().findItem(120) != null ? 120 : 114, 0);
        Canvas frame = new Canvas(Bitmap.createBitmap(360, 720, Bitmap.Config.ARGB_8888));
        // At most 50 rounds of 20 ms looper time (one second), each drawing a frame so the close
        // slide advances. The loop ends early once the drawer reports closed.
        for (int i = 0; i < 50 && drawer.isDrawerOpen(GravityCompat.START); i++) { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); main.getWindow().getDecorView().draw(frame); }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        PreferenceFragment settings = (PreferenceFragment) container.getChildFragmentManager().findFragmentByTag(PreferenceFragment.TAG);
        assertNotNull("Settings did not open", settings);
        ProfileManagementContainerFragment profile = (ProfileManagementContainerFragment)
                settings.getChildFragmentManager().findFragmentByTag(ProfileManagementContainerFragment.TAG);

        // The name: a blank one is not sent, a real one reaches the stand-in
        ListView rows = profile.getView().findViewById(R.id.listContainer);
        // Row 0's label. With no display name set it uses the user name, sam.
        assertEquals("Display name: sam", rows.getAdapter().getItem(0));   // no name given: the user name, not "null"
        // Row 0 is clicked with a view built from the adapter, which opens the display name page.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        ShadowLooper.idleMainLooper();
        Fragment nameScreen = profile.getChildFragmentManager().findFragmentByTag(DisplayNamePreferenceFragment.TAG);
        // Its field shows, and Save stands under it, not over it
        View field = nameScreen.getView().findViewById(R.id.edit_text);
        // The field must be laid out (height above 0) and Save must start at or below its bottom
        // edge.
        assertTrue(field.getHeight() > 0 && nameScreen.getView().findViewById(R.id.btn_done).getTop() >= field.getBottom());
        save(main, "edit-name");
        ((EditText) nameScreen.getView().findViewById(R.id.edit_text)).setText("  ");
        // A blank name of two spaces: after 300 ms the server record still lacks "Samuel" and the
        // name page stays added.
        nameScreen.getView().findViewById(R.id.btn_done).performClick();
        idle(300);
        assertFalse(get("/users/" + userId + "/", token).contains("Samuel"));
        assertTrue(nameScreen.isAdded());
        ((EditText) nameScreen.getView().findViewById(R.id.edit_text)).setText("Samuel Beckett");
        nameScreen.getView().findViewById(R.id.btn_done).performClick();
        // Saving a real name both reaches the server and returns the profile to its overview page.
        waitFor(() -> get("/users/" + userId + "/", token).contains("Samuel") && profile.isCurrentFragment(ProfileOverviewFragment.TAG));
        assertEquals(Boolean.TRUE, CurrentUser.getCurrentUser().getLoggedIn());   // kept as a user is stored: still signed in
        // the drawer's header shows the new name
        assertEquals("Samuel Beckett", ((TextView) drawerMenu.getHeaderView(0).findViewById(R.id.drawer_profile_display_name)).getText().toString());
        // A name saved offline is sent once the network is back, and once only: a later network change keeps a later name
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline save.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // No active network means offline, so the next rename cannot be sent and must wait.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        rename(profile, "Sam Offline");
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Restoring the network and broadcasting CONNECTIVITY_ACTION is what triggers sending the
        // pending name.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> get("/users/" + userId + "/", token).contains("Offline") && profile.isCurrentFragment(ProfileOverviewFragment.TAG));
        rename(profile, "Samuel Beckett");
        waitFor(() -> get("/users/" + userId + "/", token).contains("Samuel") && profile.isCurrentFragment(ProfileOverviewFragment.TAG));
        // A second connectivity change after the later rename: 300 ms on, the server still shows
        // "Samuel", so the earlier offline name is not sent again.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(300);
        assertTrue(get("/users/" + userId + "/", token).contains("Samuel"));
        // Back on a profile page returns to the settings' profile overview
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(DisplayNamePreferenceFragment.TAG, profile.getCurrentFragmentTag());
        // Screenshot of the name page before Back is pressed.
        save(main, "name");
        // Back leaves the name page for the profile overview while the container stays on
        // Settings.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(ProfileOverviewFragment.TAG, profile.getCurrentFragmentTag());
        assertEquals(PreferenceFragment.TAG, container.getCurrentFragmentTag());

        // The e-mail the user signed in with is changed first: the password change signs in again with the new one
        assertEquals("Your changes are saved", changeEmail(main, profile, "sam@fjord.example"));
        // The password: a wrong current one and a mismatched confirmation are refused; a right change keeps the
        // user signed in with a new token (the stand-in refuses the old one), and only the new password signs in
        assertEquals("Unable to save your changes", changePassword(main, profile, "wrong1", "secret2", "secret2"));
        // The current password is right but the confirmation differs, so the change is refused.
        assertEquals("Unable to save your changes", changePassword(main, profile, "secret1", "secret2", "secret3"));
        // A matching change. The same current password works here because the earlier attempts
        // changed nothing.
        assertEquals("Your changes are saved", changePassword(main, profile, "secret1", "secret2", "secret2"));
        // The token from before the change is now refused by the server, whose body names
        // INVALID_TOKEN.
        assertTrue(get("/settings/", token).contains("INVALID_TOKEN"));
        // The new token is read back from the account, and later HTTP checks use it.
        token = AuthHelper.getAuthToken(main);
        assertEquals(Boolean.TRUE, CurrentUser.getCurrentUser().getLoggedIn());
        // The old password no longer signs in; the server's error body carries non_field_errors.
        assertTrue(post("/auth-token/", "username=sam&password=secret1").contains("non_field_errors"));
        // Signs in with the new e-mail and new password, showing both earlier changes were kept.
        assertTrue(post("/auth-token/", "username=sam@fjord.example&password=secret2").contains("token"));

        // The avatar, picked through the chooser, is uploaded
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A ResolveInfo registered for ACTION_CHOOSER lets the chooser intent resolve in
        // Robolectric's package manager.
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "ChooserActivity";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
        profile.getView().findViewById(R.id.change_picture).performClick();
        // The first item of the picture source dialog is chosen; the next started-for-result
        // intent must be the chooser.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult picking = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picking.intent.getAction());
        // A 360x392 PNG filled with magenta is written to a temp file to act as the picked image.
        File picture = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap magenta = Bitmap.createBitmap(360, 392, Bitmap.Config.ARGB_8888);
            magenta.eraseColor(Color.MAGENTA);
            magenta.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the result for the chooser request with the file's URI, as a completed pick
        // would.
        shadowOf(main).receiveResult(picking.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The server lists an uploaded picture for the user once its answer contains a url.
        waitFor(() -> get("/profile-picture/" + userId + "/", token).contains("url"));
        // The uploaded picture shows at once
        ImageView avatar = profile.getView().findViewById(R.id.profile_picture);
        // Magenta is red 255, green 0. Pixel (4,4) with red above 200 and green below 40 shows the
        // picked image, not the earlier avatar.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable && Color.green(((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(4, 4)) < 40
                && Color.red(((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(4, 4)) > 200);
        idle(300);
        save(main, "after-upload");

        // The signature: turned on, then its text, both kept in the user's settings
        RecyclerView signature = (RecyclerView) settings.getChildFragmentManager().findFragmentByTag(SignaturePreferenceFragment.TAG).getView();
        // At first the signature list has one row. Clicking it turns the signature on and adds a
        // second row for the text.
        waitFor(() -> signature.getChildCount() == 1);
        signature.getChildAt(0).performClick();
        waitFor(() -> signature.getAdapter().getItemCount() == 2 && signature.getChildCount() == 2);
        // The second row opens an AlertDialog whose EditText is found by walking its decor view.
        signature.getChildAt(1).performClick();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(edit.getWindow().getDecorView(), EditText.class)).setText("Sent by Sam");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The signature is checked both in the app's settings and in the server's settings JSON.
        waitFor(() -> "Sent by Sam".equals(CurrentUser.getCurrentUser().getSettingsFromApp().getSignature()));
        assertTrue(get("/settings/", token).contains("\"signature_enabled\":true"));
        // Four seconds of looper time let pending messages and animations finish before the
        // screenshot.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        save(main, "settings");

        // The passcode: a mismatched confirmation is refused, a matching one is set
        AppLockManager lock = AppLockManager.getInstance();
        // The security row opens the pin setup dialog fragment.
        settings.getView().findViewById(R.id.security).performClick();
        ShadowLooper.idleMainLooper();
        Fragment pin = settings.getChildFragmentManager().findFragmentByTag(PinCodeSetupFragment.TAG2);
        // Its dialog is no wider than the screen
        assertTrue(((PinCodeSetupFragment) pin).getDialog().getWindow().getAttributes().width <= main.getResources().getDisplayMetrics().widthPixels);
        // A pin and a different confirmation: no passcode is set.
        type(pin.getView(), "1234");
        type(pin.getView(), "4321");
        assertFalse(lock.isPassCodeSet());
        // A matching pin and confirmation set the passcode and dismiss the setup fragment.
        type(pin.getView(), "1234");
        type(pin.getView(), "1234");
        assertTrue(lock.isPassCodeSet());
        assertNull(settings.getChildFragmentManager().findFragmentByTag(PinCodeSetupFragment.TAG2));

        // Leaving and coming back asks for it: a wrong one is refused, the right one lets in
        controller.pause().stop();
        // Stopping and restarting the activity is what makes the app lock ask for the passcode.
        controller.restart().resume();
        ShadowLooper.idleMainLooper();
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // The lock screen is taken as the last child added to the decor view and recognised by its
        // button0.
        View lockScreen = decor.getChildAt(decor.getChildCount() - 1);
        assertNotNull(lockScreen.findViewById(R.id.button0));
        save(main, "lock");
        type(lockScreen, "9999");
        // A wrong pin leaves the lock screen attached, while the right one removes it from its
        // parent.
        assertTrue(lockScreen.getParent() != null);
        type(lockScreen, "1234");
        assertNull(lockScreen.getParent());

        // Credit pushes: the second tells the credits earned since the first, and the user stays signed in
        assertEquals(main.getString(R.string.app_name) + ": you earned 50 credits", creditPush("50"));
        // The new balance goes from 50 to 80, so the second notification reports 80 - 50 = 30
        // credits earned.
        assertEquals(main.getString(R.string.app_name) + ": you earned 30 credits", creditPush("80"));
        assertEquals(Boolean.TRUE, CurrentUser.getCurrentUser().getLoggedIn());

        // The app starts again: the user is still signed in, under the new name
        CurrentUser.clearCache();
        // After the user cache is cleared, the activity is relaunched from the package's launch
        // intent, so the user is loaded again from storage.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, main.getPackageManager().getLaunchIntentForPackage(main.getPackageName())).setup().get();
        waitFor(() -> again.getSupportFragmentManager().findFragmentByTag(MainSmartPhoneFragment.TAG) != null);
        assertEquals(Boolean.TRUE, CurrentUser.getCurrentUser().getLoggedIn());
        assertEquals("Samuel Beckett", CurrentUser.getCurrentUser().getDisplayName());
    }

    /**
     * The activity AuthenticationActivity starts after the token response; MainActivity is built
     * from it.
     */
    private Intent signedInIntent;
    private String token;

    /**
     * Signs up with a raw form POST (expects 201), then gets a token by e-mail and password
     * through the SDK. The response is handed to the activity so it starts the next screen.
     * Returns the token; an error fails the test with an AssertionError.
     */
    private String signUpAndSignIn(String username, String password, String email) throws Exception {
        HttpURLConnection signUp = (HttpURLConnection) new URL(API + "/signup/").openConnection();
        signUp.setDoOutput(true);
        try (OutputStream out = signUp.getOutputStream()) {
            out.write(("username=" + username + "&password=" + password + "&email=" + email).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(201, signUp.getResponseCode());
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        AuthResponse[] answer = new AuthResponse[1];
        AuthenticationRequests.getAuthToken(new AuthTokenRequest(auth, null, email, password, new ApiCallback<AuthResponse>() {
            @Override public void onSuccess(AuthResponse response) { answer[0] = response; auth.onGetAuthTokenResponse(response); }
            @Override public void onError(ApiError error) { throw new AssertionError("sign-in failed: " + error); }
        }));
        // waitFor pumps the looper and sleeps until the callback has stored the response.
        waitFor(() -> answer[0] != null);
        signedInIntent = shadowOf(auth).getNextStartedActivity();
        return answer[0].getToken();
    }

    /** Opens the display name page from its row and saves the name. */
    private static void rename(ProfileManagementContainerFragment profile, String name) {
        // Row 0 opens the display name page. The click on Save is not awaited, so callers wait for
        // the result themselves.
        ListView rows = profile.getView().findViewById(R.id.listContainer);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        ShadowLooper.idleMainLooper();
        View page = profile.getChildFragmentManager().findFragmentByTag(DisplayNamePreferenceFragment.TAG).getView();
        ((EditText) page.findViewById(R.id.edit_text)).setText(name);
        page.findViewById(R.id.btn_done).performClick();
    }

    /** Fills the password page (opened from its row) and saves it; returns the message that shows. */
    private static String changePassword(MainActivity main, ProfileManagementContainerFragment profile, String current, String next, String again) throws Exception {
        ListView rows = profile.getView().findViewById(R.id.listContainer);
        // Row 3 opens the password page, row 2 the e-mail page; these indexes must follow the
        // adapter's row order.
        rows.performItemClick(rows.getAdapter().getView(3, null, rows), 3, 3);
        ShadowLooper.idleMainLooper();
        View page = profile.getChildFragmentManager().findFragmentByTag(PasswordPreferenceFragment.TAG).getView();
        // Screenshot of the empty password page before the fields are filled.
        save(main, "password");
        ((EditText) page.findViewById(R.id.edit_text)).setText(current);
        ((EditText) page.findViewById(R.id.new_password)).setText(next);
        ((EditText) page.findViewById(R.id.confirm_password)).setText(again);
        page.findViewById(R.id.btn_done).performClick();
        // The message is read after the save returns the profile to its overview page.
        return shownMessage(main, profile);
    }

    /** Changes the e-mail on its page (opened from its row); returns the message that shows. */
    private static String changeEmail(MainActivity main, ProfileManagementContainerFragment profile, String email) throws Exception {
        ListView rows = profile.getView().findViewById(R.id.listContainer);
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
        ShadowLooper.idleMainLooper();
        View page = profile.getChildFragmentManager().findFragmentByTag(EmailPreferenceFragment.TAG).getView();
        ((EditText) page.findViewById(R.id.edit_text)).setText(email);
        page.findViewById(R.id.btn_done).performClick();
        return shownMessage(main, profile);
    }

    /** Waits for the overview and the saved page's message; returns it once it has gone. */
    private static String shownMessage(MainActivity main, ProfileManagementContainerFragment profile) throws Exception {
        // Waits for both the overview page and a SnackbarLayout anywhere in the decor view, since
        // the page change and the message come separately.
        waitFor(() -> profile.isCurrentFragment(ProfileOverviewFragment.TAG) && find(main.getWindow().getDecorView(), Snackbar.SnackbarLayout.class) != null);
        // The message is the first TextView inside the Snackbar's layout.
        String shown = ((TextView) find(find(main.getWindow().getDecorView(), Snackbar.SnackbarLayout.class), TextView.class)).getText().toString();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);   // the message goes, so that the next one can show
        waitFor(() -> find(main.getWindow().getDecorView(), Snackbar.SnackbarLayout.class) == null);
        return shown;
    }

    /** A virtual currency push, as the manifest's GCM receiver gets it; returns the notification's text. */
    private static String creditPush(String newBalance) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Notifications and started services are cleared, so the only notification and service
        // found afterwards come from this push.
        notifications.cancelAll();
        shadowOf(app).clearStartedServices();
        // Sent with the GCM receive action, addressed to the app's package, carrying the action,
        // message and new balance as extras.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("action", "virtual_currency").putExtra("message", "Credits").putExtra("new_balance", newBalance));
        // Idling runs the receiver, which starts PushIntentService; that service intent is then
        // built and started by hand.
        ShadowLooper.idleMainLooper();
        Robolectric.buildService(PushIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> shadowOf(notifications).getNotification(4000) != null);   // handled on the service's own thread
        Notification shown = shadowOf(notifications).getNotification(4000);
        // Returns the notification's body text, EXTRA_TEXT, not its title.
        return shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** The stand-in's answer to a form POST. */
    private static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(API + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Status codes of 400 and up are read from the error stream, so refusal bodies such as
        // non_field_errors can be checked.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Taps the digits on a pin pad, then lets its 5 ms callback run. */
    private static void type(View pad, String digits) {
        // Indexed by digit value: '7' - '0' is 7, which selects button7. Only characters 0-9 map
        // to a key.
        int[] keys = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
                R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};
        for (char c : digits.toCharArray()) {
            pad.findViewById(keys[c - '0']).performClick();
        }
        // The 10 ms of looper time is enough to cover the pad's 5 ms callback.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
    }

    /**
     * A depth-first, pre-order search that returns the first view that is an instance of type, or
     * null when there is none.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String get(String path, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(API + path).openConnection();
            // Authenticates with the given token as JWT. Any I/O failure becomes an
            // AssertionError, so it can be used inside lambdas.
            c.setRequestProperty("Authorization", "JWT " + token);
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void idle(int millis) throws InterruptedException {
        // Runs millis / 10 rounds of 10 ms looper time plus a 10 ms sleep; idle(300) is 30 rounds,
        // and under 10 ms nothing runs.
        for (int i = 0; i < millis / 10; i++) { ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS); Thread.sleep(10); }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds (about 5 s of looper time) while the condition is false. The condition
        // is checked once more by the final assert, which fails the test if it still does not
        // hold.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) { ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS); Thread.sleep(10); }
        assertTrue(done.getAsBoolean());
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. Bitmap.createBitmap rejects a width or
        // height of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/settings/" + name + ".png");
        // Creates target/settings on first use, and each name overwrites its earlier PNG.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
