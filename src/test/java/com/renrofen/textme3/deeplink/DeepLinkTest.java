/*
 * Robolectric tests deliver deep links, tel, smsto, share and notification intents to a signed-in
 * MainActivity, and check which screen ends up visible with which content. An intent goes either
 * at launch, through signIn, or to the running activity, through send. A local API server, started
 * once for the class, backs sign-up, sign-in and message sync. idle pumps the paused main looper
 * in 10 ms rounds. await and find build on it to poll until a screen or a text appears. shown
 * resolves a tag through the MainSmartPhoneFragment and MainToolbarContainerFragment child
 * managers. save writes PNG snapshots of the window under target/deeplink.
 */
package com.renrofen.textme3.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.renrofen.apiserver.ApiServer;
import com.renrofen.textme3.R;
import com.renrofen.textme3.SignedInApp;
import com.renrofen.textme3.activity.MainActivity;
import com.renrofen.textme3.fragment.ComposeFragment;
import com.renrofen.textme3.fragment.ConversationFragment;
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
        // Runs once before any test in the class; the tml links below build their page URL from
        // this same DEFAULT_PORT.
        ApiServer.start(ApiServer.DEFAULT_PORT);
    }

    @Test
    public void linksSentToTheRunningAppOpenTheirScreens() throws Exception {
        // A null launch intent starts the inbox without a link, so every link below arrives
        // through onNewIntent.
        ActivityController<MainActivity> controller = signIn("dee", null);
        MainActivity main = controller.get();

        // iso_code US is expected to become the calling code +1 shown beside the unchanged local
        // number.
        send(controller, new Intent(Intent.ACTION_VIEW, Uri.parse("textmeup://?action=dialer&phone_number=5551234&iso_code=US")));
        assertDialpad(main, "+1", "5551234");
        // shown returns the fragment only while it is visible, so this relies on assertDialpad
        // having already waited for it.
        View dialpad = shown(main, "DialpadFragment").getView();
        // On a 320x470 screen the link's number and the call button show whole under the keys
        assertTrue(whole(dialpad.findViewById(R.id.editTextPhoneNumber)) && whole(dialpad.findViewById(R.id.button_validate)) && whole(dialpad.findViewById(R.id.button_star)));
        save(main, "target/deeplink/dialpad.png");

        send(controller, new Intent(Intent.ACTION_VIEW, Uri.parse("textmeup://?action=store")));
        assertNotNull(shown(main, "StoreFragment"));

        send(controller, new Intent(Intent.ACTION_VIEW, Uri.parse("textmeup://?action=choose_phone_number&phone_number=14155550142")));
        // The condition never becomes true, so all 100 rounds run (at least a second) to let the
        // number screen settle before the next link replaces it.
        idle(() -> false, 100);
        // Uri.encode escapes this URL's ? and = so it travels whole as the url parameter instead
        // of splitting the outer link's query.
        String page = "http://127.0.0.1:" + ApiServer.DEFAULT_PORT + "/api/tml/?phone_number=14155550142";
        send(controller, new Intent(Intent.ACTION_VIEW, Uri.parse("textmeup://?action=tml&url=" + Uri.encode(page))));
        View next = find(main, "Next");
        assertNotNull("the number's page has no row to its next page", next);
        // The click loads the next page into a newer TMLFragment, which find then searches, being
        // the last one with that tag.
        next.performClick();
        assertNotNull(find(main, "Color: #2196F3"));
        save(main, "target/deeplink/screen.png");
        // Its bar shows the page's title; the bar's button returns to the number's page, then Back to the main screen under it
        Fragment top = null;
        // Keeps the last fragment tagged TMLFragment in manager order, that is, the newest page.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if ("TMLFragment".equals(f.getTag())) top = f;
        android.support.v7.widget.Toolbar bar = top.getView().findViewById(R.id.toolbar);
        // The failure message shows the actual title, e.g. a title ending in "+14155550142"
        // passes.
        assertTrue(String.valueOf(bar.getTitle()), String.valueOf(bar.getTitle()).endsWith("+14155550142"));
        // Toolbar exposes no getter for its navigation button, so it is found as the ImageButton
        // whose drawable is the navigation icon.
        SignedInApp.find(bar, android.widget.ImageButton.class, b -> b.getDrawable() == bar.getNavigationIcon()).performClick();
        assertNotNull(find(main, "Next"));
        main.onBackPressed();
        // Waits until no TMLFragment is left, so the main fragment check below sees the screen
        // after Back.
        idle(() -> main.getSupportFragmentManager().findFragmentByTag("TMLFragment") == null, 100);
        assertTrue(main.getCurrentFragment() instanceof MainSmartPhoneFragment);
    }

    @Test
    public void aTmlPageOnAnotherHostIsFetchedWithoutTheUsersToken() throws Exception {
        // Another host's page: it keeps the Authorization header each request brings and answers an empty page
        java.util.List<String> sent = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Port 0 lets the system choose a free port, and backlog 0 takes the system default.
        com.sun.net.httpserver.HttpServer other = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            // String.valueOf turns a missing header into "null", so each request still adds one
            // entry and that entry cannot start with JWT.
            sent.add(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
            // The length 2 matches the two bytes of "{}" written next.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes("UTF-8"));
            exchange.close();
        });
        other.start();
        try {
            ActivityController<MainActivity> controller = signIn("tmh", null);
            String page = "http://localhost:" + other.getAddress().getPort() + "/offers/?id=1";
            send(controller, new Intent(Intent.ACTION_VIEW, Uri.parse("textmeup://?action=tml&url=" + Uri.encode(page))));
            // Polls up to 300 rounds until at least one request has reached this server.
            idle(() -> !sent.isEmpty(), 300);
            assertTrue("the page was not fetched", !sent.isEmpty());
            assertTrue(sent.toString(), sent.stream().noneMatch(header -> header.startsWith("JWT")));
        } finally {
            other.stop(0);
        }
    }

    @Test
    public void aNotificationsConversationOpensInItsChat() throws Exception {
        // The returned value is passed as the sender below and as the credential for ned's event
        // calls.
        String ned = SignedInApp.signUp("ned");
        ActivityController<MainActivity> controller = signIn("nob", null);
        SignedInApp.send(ned, "nob", "Open me");
        controller.pause().resume(); // the inbox syncs its conversations
        com.renrofen.textme3.database.gen.ConversationDao conversations = com.renrofen.textme3.database.DatabaseManager.getInstance(controller.get()).getConversationDao();
        // ned's (the database may hold an earlier test's conversations)
        java.util.function.Supplier<com.renrofen.textme3.database.gen.Conversation> withNed = () -> conversations.loadAll().stream()
                .filter(c -> c.getLastMessage() != null && "Open me".equals(c.getLastMessage().getBody())).findFirst().orElse(null);
        // Polls up to 500 rounds until the local database holds the synced conversation.
        idle(() -> withNed.get() != null, 500);
        // The notification's tap brings the main screen up with its conversation
        send(controller, new Intent().putExtra("conversation_id", withNed.get().getConversationId()).putExtra("EXTRA_PENDING_MESSAGE", "On my way"));
        // The chat fragment is looked up in the activity's own manager, not through shown.
        View chat = controller.get().getSupportFragmentManager().findFragmentByTag(com.renrofen.textme3.chat.view.ChatFragment.TAG).getView();
        // its messages and composer, without the attachment pages nobody asked for
        idle(() -> SignedInApp.find(chat, TextView.class, "Open me") != null, 100);
        save(controller.get(), "target/deeplink/chat.png");
        assertNotNull(SignedInApp.find(chat, TextView.class, "Open me"));
        assertTrue(chat.findViewById(R.id.composerSelectorSmartphone).isShown() && !chat.findViewById(R.id.view_pager).isShown());
        // The request's pending text waits in the composer; its action sends it to ned
        com.renrofen.textme3.widget.AbstractComposerSelector composer = chat.findViewById(R.id.composerSelectorSmartphone);
        assertEquals("On my way", composer.messageInput.getText().toString());
        // IME_ACTION_SEND goes through the editor action listener, the same path as the keyboard's
        // send key.
        composer.messageInput.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        // Polls ned's event stream on the server until the sent text appears.
        idle(() -> SignedInApp.call("GET", "/event/", null, null, ned).contains("On my way"), 500);
        assertTrue(SignedInApp.call("GET", "/event/", null, null, ned).contains("On my way"));
        controller.pause().stop().destroy(); // its screens leave the app's bus
    }

    @Test
    public void aMalformedLinkLeavesTheInboxUp() throws Exception {
        ActivityController<MainActivity> controller = signIn("mal", null);
        // Without // after the scheme this URI is opaque, and Uri.getQueryParameter throws on
        // opaque URIs, so the link cannot be read.
        send(controller, new Intent(Intent.ACTION_VIEW, Uri.parse("textmeup:?action=dialer")));
        assertTrue(!controller.get().isFinishing());
        assertEquals(null, shown(controller.get(), "DialpadFragment"));
        assertNotNull(shown(controller.get(), "InboxFragment"));
    }

    @Test
    public void aLinkThatStartsTheAppRunsOnceTheMainScreenIsUp() throws Exception {
        // The link is the launch intent, so it has to be handled during start-up; assertDialpad
        // waits up to 500 rounds for it.
        ActivityController<MainActivity> controller = signIn("cold", new Intent(Intent.ACTION_VIEW, Uri.parse("textmeup://?action=dialer&phone_number=5551234&iso_code=US")));
        assertDialpad(controller.get(), "+1", "5551234");
    }

    @Test
    public void aContactsMessageOpensItsConversationAtStartAndOnTheRunningApp() throws Exception {
        ActivityController<MainActivity> controller = signIn("sms", new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:+15550001111")));
        assertConversationWith(controller.get(), "+15550001111");
        // startTextTo starts an activity; Robolectric only records that intent, and
        // getNextStartedActivity takes it so send can deliver it to the running activity.
        MainActivity.startTextTo(controller.get(), "+15550002222", "Bob"); // a contact's Message
        send(controller, shadowOf(controller.get()).getNextStartedActivity());
        assertConversationWith(controller.get(), "+15550002222");
    }

    @Test
    public void sharedTextOpensTheComposeScreenHoldingItAtStartAndOnTheRunningApp() throws Exception {
        ActivityController<MainActivity> controller = signIn("shr", share("Look at this"));
        assertComposing(controller.get(), "Look at this");
        // Seeds an inbox row so the check after Back has something to find.
        SignedInApp.send(SignedInApp.signUp("rex"), "shr", "A row of the inbox");
        send(controller, share("And this one"));
        assertComposing(controller.get(), "And this one");
        // Send with no recipient yet is refused and keeps the text
        shown(controller.get(), ComposeFragment.TAG).getView().findViewById(R.id.btn_done).performClick();
        assertComposing(controller.get(), "And this one");
        save(controller.get(), "target/deeplink/share.png");
        // Back shows the inbox with its rows
        controller.get().onBackPressed();
        // The inbox counts only once its list shows the seeded message text.
        assertNotNull(await(controller.get(), "InboxFragment", f -> {
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            f.getView().findViewsWithText(found, "A row of the inbox", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        }));
        save(controller.get(), "target/deeplink/inbox-after-share.png");
    }

    @Test
    public void telOpensTheDialPadWithTheNumberAtStartAndOnTheRunningApp() throws Exception {
        // The calling code passed to assertDialpad is null, so only the number field is checked
        // for tel links.
        ActivityController<MainActivity> controller = signIn("tel", new Intent(Intent.ACTION_VIEW, Uri.parse("tel:+15551234567")));
        assertDialpad(controller.get(), null, "+15551234567");
        send(controller, new Intent(Intent.ACTION_VIEW, Uri.parse("tel:+15557654321")));
        assertDialpad(controller.get(), null, "+15557654321");
    }

    private static Intent share(String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }

    /** The dial pad shows the number, and the calling code when given. */
    private static void assertDialpad(MainActivity main, String callingCode, String number) throws Exception {
        // The check compares the number field, so a dial pad still holding a previous number, as
        // in the second tel link, does not pass.
        Fragment dialpad = await(main, "DialpadFragment", f -> number.equals(text(f, R.id.editTextPhoneNumber)));
        assertNotNull("no dial pad with " + number, dialpad);
        if (callingCode != null) assertEquals(callingCode, text(dialpad, R.id.countryCodeTextView));
    }

    private static void assertConversationWith(MainActivity main, String number) throws Exception {
        // List.equals compares elements, so the recipients ArrayList must hold exactly this one
        // number.
        assertNotNull("no conversation with " + number, await(main, ConversationFragment.TAG,
                f -> f.getArguments() != null && java.util.Collections.singletonList(number).equals(f.getArguments().getStringArrayList("recipients"))));
    }

    private static void assertComposing(MainActivity main, String text) throws Exception {
        assertNotNull("no compose screen holding " + text, await(main, ComposeFragment.TAG, f -> {
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring
            // case.
            f.getView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        }));
    }

    /** The shown screen with the tag, once it passes the check; null if none does. */
    private static Fragment await(MainActivity main, String tag, java.util.function.Predicate<Fragment> check) throws Exception {
        // At most 500 rounds, about 5 s of sleeps; idle returns quietly when they run out.
        idle(() -> shown(main, tag) != null && shown(main, tag).getView() != null && check.test(shown(main, tag)), 500);
        Fragment f = shown(main, tag);
        // Rechecks after polling, so a timeout yields null, not an exception, and the caller's
        // assertNotNull reports it.
        return f != null && f.getView() != null && check.test(f) ? f : null;
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** The view with this text in the top TML page, once it has loaded; null if it never shows. */
    private static View find(MainActivity main, String text) throws Exception {
        // The list persists across rounds and findViewsWithText appends to it, so polling stops at
        // the first round that finds a match.
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        idle(() -> {
            Fragment top = null;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) if ("TMLFragment".equals(f.getTag())) top = f;
            if (top != null && top.getView() != null) top.getView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        }, 300);
        // Several matches can appear; the first found is returned.
        return found.isEmpty() ? null : found.get(0);
    }

    /** The view is laid out with a size and shows in full on the screen. */
    private static boolean whole(View view) {
        android.graphics.Rect seen = new android.graphics.Rect();
        // getGlobalVisibleRect gives the clipped on-screen part, so a 48 px high button half below
        // the screen yields 24 and fails; height > 0 excludes views not yet laid out.
        return view.getHeight() > 0 && view.getGlobalVisibleRect(seen) && seen.height() == view.getHeight() && seen.width() == view.getWidth();
    }

    private static Fragment shown(MainActivity main, String tag) {
        // Assumes MainSmartPhoneFragment is attached; the toolbar container may still be missing,
        // which yields null below.
        MainSmartPhoneFragment phone = (MainSmartPhoneFragment) main.getSupportFragmentManager().findFragmentByTag(MainSmartPhoneFragment.TAG);
        MainToolbarContainerFragment container = (MainToolbarContainerFragment) phone.getChildFragmentManager().findFragmentByTag(MainToolbarContainerFragment.TAG);
        Fragment f = container == null ? null : container.getChildFragmentManager().findFragmentByTag(tag);
        // isVisible is false for a fragment that is hidden or has no attached visible view, so a
        // tab kept in the background counts as not shown.
        return f != null && f.isVisible() ? f : null;
    }

    /** As Android delivers a link to the singleTask activity in front: paused, new intent, resumed. */
    private static void send(ActivityController<MainActivity> controller, Intent intent) throws Exception {
        // postResume follows resume as in a real resume, and 30 idle rounds then run the work the
        // new intent queued.
        controller.pause().newIntent(intent).resume().postResume();
        idle(() -> false, 30);
    }

    /** Signs the user up and in, and starts MainActivity as sign-in does, with the intent it was launched for if any. */
    private static ActivityController<MainActivity> signIn(String user, Intent launch) throws Exception {
        SignedInApp.signUp(user);
        return SignedInApp.signIn(user, launch);
    }

    private static void idle(BooleanSupplier done, int rounds) throws Exception {
        // done is checked before each round, so the loop can end at once, or after rounds ×
        // (looper idle + 10 ms) at most.
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            // In PAUSED looper mode, queued main-thread tasks run only when idled explicitly; the
            // sleep gives background network threads time to answer.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private static void save(MainActivity main, String path) throws Exception {
        View root = main.getWindow().getDecorView();
        // Math.max keeps each side at least 1, because createBitmap rejects zero sizes before
        // layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(path);
        // Creates target/deeplink on first use so the stream can open.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
