package com.renrofen.textme3.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import com.renrofen.apiserver.ApiServer;
import com.renrofen.textme3.SignedInApp;
import com.renrofen.textme3.activity.MainActivity;
import com.renrofen.textme3.fragment.MainSmartPhoneFragment;
import com.renrofen.textme3.fragment.MainToolbarContainerFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** Deep links sent to the running MainActivity (new intents) open their screens with the activity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class DeepLinkTest {

    @BeforeClass
    public static void startApiServer() throws Exception {
        ApiServer.start(ApiServer.DEFAULT_PORT);
    }

    @Test
    public void linksSentToTheRunningAppOpenTheirScreens() throws Exception {
        ActivityController<MainActivity> controller = signIn("dee", null);
        MainActivity main = controller.get();

        send(controller, new Intent(Intent.ACTION_VIEW, Uri.parse("textmeup://?action=dialer&phone_number=5551234&iso_code=US")));
        assertNotNull(shown(main, "DialpadFragment"));

        send(controller, new Intent(Intent.ACTION_VIEW, Uri.parse("textmeup://?action=store")));
        assertNotNull(shown(main, "StoreFragment"));

        send(controller, new Intent(Intent.ACTION_VIEW, Uri.parse("textmeup://?action=choose_phone_number&phone_number=14155550142")));
        idle(() -> false, 100);
        String page = "http://127.0.0.1:" + ApiServer.DEFAULT_PORT + "/api/tml/?phone_number=14155550142";
        send(controller, new Intent(Intent.ACTION_VIEW, Uri.parse("textmeup://?action=tml&url=" + Uri.encode(page))));
        View next = find(main, "Next");
        assertNotNull("the number's page has no row to its next page", next);
        next.performClick();
        assertNotNull(find(main, "Color: #2196F3"));
        save(main, "target/deeplink/screen.png");
        // Back returns to the number's page, then to the main screen under it
        main.onBackPressed();
        assertNotNull(find(main, "Next"));
        main.onBackPressed();
        idle(() -> main.getSupportFragmentManager().findFragmentByTag("TMLFragment") == null, 100);
        assertTrue(main.getCurrentFragment() instanceof MainSmartPhoneFragment);
    }

    @Test
    public void aNotificationsConversationOpensInItsChat() throws Exception {
        String ned = SignedInApp.signUp("ned");
        ActivityController<MainActivity> controller = signIn("nob", null);
        SignedInApp.send(ned, "nob", "Open me");
        controller.pause().resume(); // the inbox syncs its conversations
        com.renrofen.textme3.database.gen.ConversationDao conversations = com.renrofen.textme3.database.DatabaseManager.getInstance(controller.get()).getConversationDao();
        idle(() -> !conversations.loadAll().isEmpty(), 500);
        // The notification's tap brings the main screen up with its conversation
        send(controller, new Intent().putExtra("conversation_id", conversations.loadAll().get(0).getConversationId()));
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag(com.renrofen.textme3.chat.view.ChatFragment.TAG));
        controller.pause().stop().destroy(); // its screens leave the app's bus
    }

    @Test
    public void aMalformedLinkLeavesTheInboxUp() throws Exception {
        ActivityController<MainActivity> controller = signIn("mal", null);
        send(controller, new Intent(Intent.ACTION_VIEW, Uri.parse("textmeup:?action=dialer")));
        assertTrue(!controller.get().isFinishing());
        assertEquals(null, shown(controller.get(), "DialpadFragment"));
        assertNotNull(shown(controller.get(), "InboxFragment"));
    }

    @Test
    public void aLinkThatStartsTheAppRunsOnceTheMainScreenIsUp() throws Exception {
        ActivityController<MainActivity> controller = signIn("cold", Uri.parse("textmeup://?action=dialer&phone_number=5551234&iso_code=US"));
        idle(() -> false, 50);
        assertNotNull(shown(controller.get(), "DialpadFragment"));
    }

    /** The view with this text in the top TML page, once it has loaded; null if it never shows. */
    private static View find(MainActivity main, String text) throws Exception {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        idle(() -> {
            Fragment top = null;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) if ("TMLFragment".equals(f.getTag())) top = f;
            if (top != null && top.getView() != null) top.getView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        }, 300);
        return found.isEmpty() ? null : found.get(0);
    }

    private static Fragment shown(MainActivity main, String tag) {
        MainSmartPhoneFragment phone = (MainSmartPhoneFragment) main.getSupportFragmentManager().findFragmentByTag(MainSmartPhoneFragment.TAG);
        MainToolbarContainerFragment container = (MainToolbarContainerFragment) phone.getChildFragmentManager().findFragmentByTag(MainToolbarContainerFragment.TAG);
        Fragment f = container.getChildFragmentManager().findFragmentByTag(tag);
        return f != null && f.isVisible() ? f : null;
    }

    /** As Android delivers a link to the singleTask activity in front: paused, new intent, resumed. */
    private static void send(ActivityController<MainActivity> controller, Intent intent) throws Exception {
        controller.pause().newIntent(intent).resume().postResume();
        idle(() -> false, 30);
    }

    /** Signs the user up and in, and starts MainActivity as sign-in does, with the link it was launched for if any. */
    private static ActivityController<MainActivity> signIn(String user, Uri launchLink) throws Exception {
        SignedInApp.signUp(user);
        return SignedInApp.signIn(user, launchLink);
    }

    private static void idle(BooleanSupplier done, int rounds) throws Exception {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private static void save(MainActivity main, String path) throws Exception {
        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(path);
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
