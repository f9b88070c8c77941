/*
 * Robolectric tests that drive the app's MainActivity against a local ApiServer, which is started
 * once for the whole class on ApiServer.DEFAULT_PORT. Each test signs up users through SignedInApp
 * and sends some messages as the other user. It then signs one user in and clicks through views it
 * finds by id or text. Results are checked on both sides: in the local MessageDao rows, counted by
 * Message.Status ordinal, and in what the other user's GET /event/ returns. The looper is paused,
 * so the test uses idleUntil to wait on a condition before checking. SignedInApp.closeAll runs
 * after every test, and the tests never share a user name.
 */
package com.renrofen.textme3.chat;

import static com.renrofen.textme3.SignedInApp.find;
import static com.renrofen.textme3.SignedInApp.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.renrofen.apiserver.ApiServer;
import com.renrofen.sdk.widget.chips.RecipientEditTextView;
import com.renrofen.textme3.R;
import com.renrofen.textme3.SignedInApp;
import com.renrofen.textme3.activity.MainActivity;
import com.renrofen.textme3.chat.view.ChatFragment;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.database.gen.Message;
import com.renrofen.textme3.database.gen.MessageDao;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.List;

/** The conversation job: a conversation opens from the inbox; typed messages reach the other user and show as sent; what the other user sends and reads shows on the open conversation. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConversationTest {

    /**
     * Runs once before any test, so every test and every SignedInApp.call talks to the same server
     * on DEFAULT_PORT.
     */
    @BeforeClass
    public static void startApiServer() throws Exception {
        ApiServer.start(ApiServer.DEFAULT_PORT);
    }

    /**
     * Runs after each test, including a failed one, so the next test does not start with this
     * test's screens still open.
     */
    @After
    public void closeScreens() {
        SignedInApp.closeAll();
    }

    /**
     * Checks three things on an open conversation: blank input stores nothing, typed messages
     * reach the other user and show as sent, and a typed link shows its page's preview.
     */
    @Test
    public void typedMessagesAreSentAndAnEmptyOneIsRefused() throws Exception {
        // The string signUp returns is the user's credential; it is passed as the last argument of
        // SignedInApp.call and, in another test, sent as "JWT " plus the token.
        SignedInApp.signUp("lea");
        String max = SignedInApp.signUp("max");
        // Max writes first, so lea's inbox already has a conversation row to open once she signs
        // in.
        SignedInApp.send(max, "lea", "Hi Lea");
        MainActivity main = SignedInApp.signIn("lea");
        View decor = main.getWindow().getDecorView();
        idleUntil(() -> find(decor, TextView.class, t -> "Hi Lea".contentEquals(t.getText())) != null);
        // global_layout is the id of the inbox row; clicking it opens the conversation.
        View row = find(decor, View.class, v -> v.getId() == R.id.global_layout);
        row.performClick();
        // The conversation screen counts as open once message_input exists and is shown.
        idleUntil(() -> main.findViewById(R.id.message_input) != null && main.findViewById(R.id.message_input).isShown());

        EditText input = main.findViewById(R.id.message_input);
        View send = main.findViewById(R.id.btn_done);
        MessageDao messages = DatabaseManager.getInstance(main).getMessageDao();
        // Input of only spaces must be refused: after idling, the table still holds exactly 1 row,
        // the received "Hi Lea".
        input.setText("   ");
        send.performClick();
        // The condition holds at once, so this call only gives pending work a chance to run before
        // the count is read.
        idleUntil(() -> true);
        assertEquals(1, messages.loadAll().size());

        // Both texts are sent back to back with no idling between, so the second send starts while
        // the first may still be pending.
        for (String text : new String[]{"Hello Max", "Dinner at eight?"}) {
            input.setText(text);
            send.performClick();
        }
        // The check expects exactly 2 SENT rows, so the received "Hi Lea" must not count as SENT;
        // 2 means both typed messages went out.
        idleUntil(() -> messages.queryBuilder().where(MessageDao.Properties.Status.eq(Message.Status.SENT.ordinal())).count() == 2);
        // The other side's view: max's GET /event/ body is also the assertion message, so a
        // failure prints what max received.
        String maxSees = SignedInApp.call("GET", "/event/", null, null, max);
        assertTrue(maxSees, maxSees.contains("Hello Max") && maxSees.contains("Dinner at eight?"));
        // At least one row's message_status text must begin with the localized "sent" string.
        idleUntil(() -> find(decor, TextView.class, t -> t.getId() == R.id.message_status && t.getText().toString().startsWith(main.getString(R.string.sent))) != null);

        // A link shows the preview of its page
        com.sun.net.httpserver.HttpServer site = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/pasta", exchange -> {
            // A minimal page with only the two og meta tags the preview is expected to show: site
            // name and title.
            byte[] page = "<html><head><meta property=\"og:site_name\" content=\"Recipes\"><meta property=\"og:title\" content=\"Pasta tonight\"></head></html>".getBytes("UTF-8");
            // The content length must match the bytes written, or the client sees a short or
            // hanging response.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        site.start();
        input.setText("Look http://127.0.0.1:" + site.getAddress().getPort() + "/pasta");
        send.performClick();
        // The preview has loaded once a site_name view shows "Recipes"; only then is the local
        // site stopped.
        idleUntil(() -> find(decor, TextView.class, t -> t.getId() == R.id.site_name && "Recipes".contentEquals(t.getText())) != null);
        // A delay of 0 stops the site at once; the title below is read from the view, not fetched
        // again.
        site.stop(0);
        assertNotNull(find(decor, TextView.class, t -> t.getId() == R.id.message_title && "Pasta tonight".contentEquals(t.getText())));
        // Saves a screenshot of the screen under the given name.
        SignedInApp.savePng(main, "conversation");
    }

    /**
     * Two received links whose pages answer in reverse order must each show their own page's site
     * name, not the other's.
     */
    @Test
    public void receivedLinksEachShowTheirPage() throws Exception {
        SignedInApp.signUp("gus");
        String ivy = SignedInApp.signUp("ivy");
        // The first link's page answers after the second's
        java.util.concurrent.CountDownLatch cakesServed = new java.util.concurrent.CountDownLatch(1);
        com.sun.net.httpserver.HttpServer site = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        // With a thread pool, a Soups handler blocked in await does not hold up the Cakes request;
        // on a single handler thread the Cakes request would wait behind it.
        site.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        site.createContext("/", exchange -> {
            // The path without its leading slash is both the page's name and its site name, e.g.
            // "/Soups" gives "Soups".
            String name = exchange.getRequestURI().getPath().substring(1);
            try {
                // The Soups handler waits until Cakes has been served, then 300 ms more. If Cakes
                // never comes, await returns false after 10 seconds and Soups answers then, with
                // no sleep.
                if (name.equals("Soups") && cakesServed.await(10, java.util.concurrent.TimeUnit.SECONDS)) {
                    Thread.sleep(300);
                }
            } catch (InterruptedException e) {
                // An interrupt while waiting fails the test instead of being ignored.
                throw new AssertionError(e);
            }
            byte[] page = ("<html><head><meta property=\"og:site_name\" content=\"" + name + "\"></head></html>").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
            // Counting down only after close means the Cakes reply is fully written before Soups
            // is released.
            if (name.equals("Cakes")) {
                cakesServed.countDown();
            }
        });
        site.start();
        // Soups is sent first and Cakes second, so the earlier message's page arrives last.
        SignedInApp.send(ivy, "gus", "See http://127.0.0.1:" + site.getAddress().getPort() + "/Soups");
        SignedInApp.send(ivy, "gus", "See http://127.0.0.1:" + site.getAddress().getPort() + "/Cakes");
        MainActivity main = SignedInApp.signIn("gus");
        View decor = main.getWindow().getDecorView();
        // Waits for the inbox row before clicking it, since the row appears only after the
        // received messages are loaded.
        idleUntil(() -> find(decor, View.class, v -> v.getId() == R.id.global_layout) != null);
        find(decor, View.class, v -> v.getId() == R.id.global_layout).performClick();
        // Both previews must be present at the same time, each with its own name.
        idleUntil(() -> find(decor, TextView.class, t -> t.getId() == R.id.site_name && "Soups".contentEquals(t.getText())) != null
                && find(decor, TextView.class, t -> t.getId() == R.id.site_name && "Cakes".contentEquals(t.getText())) != null);
        site.stop(0);
    }

    /**
     * Writing to a new recipient from the inbox opens the new conversation. The message is sent
     * there, the screen is titled with the recipient's name, and going back shows the conversation
     * in the inbox.
     */
    @Test
    public void aNewConversationOpensWithItsFirstMessage() throws Exception {
        SignedInApp.signUp("nia");
        String oto = SignedInApp.signUp("oto");
        MainActivity main = SignedInApp.signIn("nia");
        compose(main, "oto", "First words");

        // Waits until the first message shows the "sent" status on the new conversation.
        idleUntil(() -> find(main.getWindow().getDecorView(), TextView.class, t -> t.getId() == R.id.message_status && t.getText().toString().startsWith(main.getString(R.string.sent))) != null);
        assertNotNull(find(main.getWindow().getDecorView(), TextView.class, t -> "First words".contentEquals(t.getText())));
        // The recipient's own event list must contain the text.
        assertTrue(SignedInApp.call("GET", "/event/", null, null, oto).contains("First words"));
        assertEquals("oto", String.valueOf(main.getSupportActionBar().getTitle())); // titled with the other user's name
        SignedInApp.savePng(main, "new-conversation");
        // Back shows the inbox with the conversation's row
        main.onBackPressed();
        idleUntil(() -> find(main.getWindow().getDecorView(), TextView.class, t -> "First words".contentEquals(t.getText())) != null
                && find(main.getWindow().getDecorView(), View.class, v -> v.getId() == R.id.global_layout) != null);
        SignedInApp.savePng(main, "inbox-after-new-conversation");
    }

    /**
     * A recipient the server refuses gets an error naming that recipient, and the typed text is
     * left in the field so it is not lost. "zq" is never signed up in this test.
     */
    @Test
    public void aRecipientTheServerRefusesIsNamedAndTheTextStays() throws Exception {
        SignedInApp.signUp("ari");
        MainActivity main = SignedInApp.signIn("ari");
        EditText input = compose(main, "zq", "Tickets are on sale");
        // The expected text is the INVALID_RECIPIENT_USERNAME_FORMAT string formatted with "zq".
        idleUntil(() -> find(main.getWindow().getDecorView(), TextView.class, t -> main.getString(R.string.INVALID_RECIPIENT_USERNAME_FORMAT, "zq").contentEquals(t.getText())) != null);
        // compose returned the message field, so its text can be checked after the refusal.
        assertEquals("Tickets are on sale", input.getText().toString());
        SignedInApp.savePng(main, "refused-recipient");
    }

    /** On the inbox, the user opens the compose screen, types a recipient (a chip), then the text, and taps Send; returns the text field. */
    private static EditText compose(MainActivity main, String recipient, String text) {
        // The floating action button on the inbox opens the compose screen; it must be shown
        // before it can be clicked.
        idleUntil(() -> main.findViewById(R.id.floating_action_button) != null && main.findViewById(R.id.floating_action_button).isShown());
        main.findViewById(R.id.floating_action_button).performClick();
        // The compose screen is ready once any RecipientEditTextView is in the view tree.
        idleUntil(() -> find(main.getWindow().getDecorView(), RecipientEditTextView.class, v -> true) != null);
        RecipientEditTextView to = find(main.getWindow().getDecorView(), RecipientEditTextView.class, v -> true);
        to.setText(recipient);
        // The done action turns the typed name into a chip. The next line requires exactly one
        // recipient, so a name that forms no chip, or two chips, fails here.
        to.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(1, to.getRecipients(false).length);
        // The message field is looked up in the whole window by its id, after the chip exists.
        EditText input = find(main.getWindow().getDecorView(), EditText.class, v -> v.getId() == R.id.message_input);
        input.setText(text);
        ((View) input.getParent()).findViewById(R.id.btn_done).performClick();
        // Returned so a caller can check what is left in the field after sending.
        return input;
    }

    /**
     * A photo taken on the conversation's camera page is uploaded and sent. The other user
     * receives it under a name that serves its data, and tapping its row opens a viewer.
     */
    @Test
    public void aPhotoFromTheChatsCameraPageIsSent() throws Exception {
        SignedInApp.signUp("pia");
        String quin = SignedInApp.signUp("quin");
        SignedInApp.send(quin, "pia", "Send a picture");
        MainActivity main = SignedInApp.signIn("pia");
        idleUntil(() -> find(main.getWindow().getDecorView(), TextView.class, t -> "Send a picture".contentEquals(t.getText())) != null);
        // The device has a camera the user lets the app use, and its storage
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.Shadows.shadowOf(main.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        org.robolectric.Shadows.shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        MessageDao messages = DatabaseManager.getInstance(main).getMessageDao();
        // The count of SENT rows before the shot, so the wait below looks for exactly one more.
        long sent = messages.queryBuilder().where(MessageDao.Properties.Status.eq(Message.Status.SENT.ordinal())).count();
        // Pages are counted from 0; the callers use 1 for the camera, 2 for stickers, 3 for voice
        // and 4 for the map.
        openAttachmentPage(main, 1); // the camera
        SignedInApp.savePng(main, "chat-camera");
        main.findViewById(R.id.camera_shutter).performClick();
        // Waits until the photo's message is stored as SENT: the baseline plus 1.
        idleUntil(() -> messages.queryBuilder().where(MessageDao.Properties.Status.eq(Message.Status.SENT.ordinal())).count() == sent + 1);
        String quinSees = SignedInApp.call("GET", "/event/", null, null, quin);
        // The receiver's events hold an attachment of type "image".
        assertTrue(quinSees, quinSees.contains("\"image\""));
        // The photo's file was uploaded: the name it is sent under serves its data
        String name = quinSees.replaceAll("(?s).*\"(attachment_[^\"]+)\".*", "$1");
        // Downloads the file under that name as the receiver.
        String file = SignedInApp.call("GET", "/api/attachment/download/" + name + "/", null, null, quin);
        // The file is neither empty nor the FILE_NOT_FOUND answer; the name and body are printed
        // if it fails.
        assertTrue(name + " " + file, !file.isEmpty() && !file.contains("FILE_NOT_FOUND"));
        // The user taps the photo's row: the photo opens in a viewer
        android.support.v7.widget.RecyclerView list = main.getSupportFragmentManager().findFragmentByTag(ChatFragment.TAG).getView().findViewById(R.id.recyclerView);
        // Position 0 holds the newest row, the photo just sent.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        android.content.Intent viewer = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        // The click must start an ACTION_VIEW intent with type image/jpeg; the intent is printed
        // if it does not.
        assertTrue(String.valueOf(viewer), viewer != null && android.content.Intent.ACTION_VIEW.equals(viewer.getAction()) && "image/jpeg".equals(viewer.getType()));
        // A second started activity would mean the row's click was handled twice.
        assertNull("only the chat's own list acts on its row", org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
    }

    /**
     * When the file store refuses the upload, the photo message ends FAILED, not pending, and the
     * receiver gets no image. Once uploads are allowed again, resending the failed row sends it.
     */
    @Test
    public void aPhotoWhoseUploadIsRefusedEndsFailed() throws Exception {
        // The handle returned here is what allows refusing uploads.
        ApiServer server = ApiServer.start(ApiServer.DEFAULT_PORT);
        SignedInApp.signUp("una");
        String vera = SignedInApp.signUp("vera");
        SignedInApp.send(vera, "una", "Your photo?");
        MainActivity main = SignedInApp.signIn("una");
        idleUntil(() -> find(main.getWindow().getDecorView(), TextView.class, t -> "Your photo?".contentEquals(t.getText())) != null);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.Shadows.shadowOf(main.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        // Only READ_EXTERNAL_STORAGE is left out here, compared with the previous test.
        org.robolectric.Shadows.shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openAttachmentPage(main, 1); // the camera
        MessageDao messages = DatabaseManager.getInstance(main).getMessageDao();
        // The finally block turns uploads back on even when the wait fails, so the resend below
        // and later tests can upload.
        server.refuseUploads(true); // the file store gives no upload URL
        try {
            main.findViewById(R.id.camera_shutter).performClick();
            // Exactly one message must reach FAILED.
            idleUntil(() -> messages.queryBuilder().where(MessageDao.Properties.Status.eq(Message.Status.FAILED.ordinal())).count() == 1);
        } finally {
            server.refuseUploads(false);
        }
        SignedInApp.savePng(main, "chat-photo-failed");
        // No message may stay PENDING after the failure.
        assertEquals(0, messages.queryBuilder().where(MessageDao.Properties.Status.eq(Message.Status.PENDING.ordinal())).count());
        // Vera must not see an image while the upload is refused.
        assertTrue(!SignedInApp.call("GET", "/event/", null, null, vera).contains("\"image\""));
        // The chat's row shows the failure; the user goes back to the conversation, where the row is failed too
        idleUntil(() -> find(main.getSupportFragmentManager().findFragmentByTag(ChatFragment.TAG).getView(), TextView.class, t -> t.getId() == R.id.message_status && t.getText().toString().startsWith("FAILED")) != null);
        // The row shows the photo, which is on the device though it was not sent
        android.graphics.BitmapFactory.Options photo = new android.graphics.BitmapFactory.Options();
        // With inJustDecodeBounds, decodeFile only fills outWidth and outHeight, without loading
        // the pixels.
        photo.inJustDecodeBounds = true;
        // Reads the size of the first stored attachment's local file, the photo taken.
        android.graphics.BitmapFactory.decodeFile(DatabaseManager.getInstance(main).getAttachmentDao().loadAll().get(0).getLocalPath(), photo);
        // The row's photo must have the same intrinsic size as that file, so the row shows the
        // unsent local file.
        idleUntil(() -> find(main.getSupportFragmentManager().findFragmentByTag(ChatFragment.TAG).getView(), android.widget.ImageView.class, v -> v.getId() == R.id.message_photo
                && v.getDrawable() != null && v.getDrawable().getIntrinsicWidth() == photo.outWidth && v.getDrawable().getIntrinsicHeight() == photo.outHeight) != null);
        main.onBackPressed();
        // Back has returned to the conversation once the ChatFragment is gone from the fragment
        // manager.
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag(ChatFragment.TAG) == null);
        // Climbs from the status text to the list's direct child, the row view that takes the
        // click.
        View row = find(main.getWindow().getDecorView(), TextView.class, t -> t.getId() == R.id.message_status && t.getText().toString().startsWith("FAILED"));
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        // Once the store takes files again, the user taps the failed row and resends it: the photo goes up and out
        row.performClick();
        // Clicking the failed row offers a resend option.
        idleUntil(() -> find(main.getWindow().getDecorView(), TextView.class, t -> main.getString(R.string.resend).contentEquals(t.getText())) != null);
        SignedInApp.savePng(main, "conversation-photo-resend");
        find(main.getWindow().getDecorView(), TextView.class, t -> main.getString(R.string.resend).contentEquals(t.getText())).performClick();
        // The resent photo becomes the only SENT message: the failed row itself, with no new row
        // added.
        idleUntil(() -> messages.queryBuilder().where(MessageDao.Properties.Status.eq(Message.Status.SENT.ordinal())).count() == 1);
        idleUntil(() -> find(main.getWindow().getDecorView(), TextView.class, t -> t.getId() == R.id.message_status && t.getText().toString().startsWith(main.getString(R.string.sent))) != null);
        SignedInApp.savePng(main, "conversation-photo-resent");
        // Only after the resend does the receiver see the image.
        assertTrue(SignedInApp.call("GET", "/event/", null, null, vera).contains("\"image\""));
    }

    /**
     * A voice note recorded on the voice page, by pressing and then releasing the microphone, is
     * uploaded and sent. The receiver can then download its data.
     */
    @Test
    public void aVoiceNoteFromTheChatsVoicePageIsSent() throws Exception {
        SignedInApp.signUp("uma");
        String vic = SignedInApp.signUp("vic");
        SignedInApp.send(vic, "uma", "Say something");
        MainActivity main = SignedInApp.signIn("uma");
        idleUntil(() -> find(main.getWindow().getDecorView(), TextView.class, t -> "Say something".contentEquals(t.getText())) != null);
        // The device's storage, and its microphone the user lets the app use
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The voice page needs mounted storage and the RECORD_AUDIO permission.
        org.robolectric.Shadows.shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        openAttachmentPage(main, 3); // the voice page
        idleUntil(() -> main.findViewById(R.id.sound_recorder) != null && main.findViewById(R.id.sound_recorder).isShown());
        MessageDao messages = DatabaseManager.getInstance(main).getMessageDao();
        long sent = messages.queryBuilder().where(MessageDao.Properties.Status.eq(Message.Status.SENT.ordinal())).count();
        // The user holds the microphone, then lets go
        View microphone = find(main.findViewById(R.id.sound_recorder), android.widget.ImageView.class, v -> true);
        // A press at time 0 at point (1, 1) with no meta state starts recording.
        microphone.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Robolectric's MediaRecorder writes no file: the microphone's sound (an m4a's first box) is put where the recorder was told
        Object recorder = org.robolectric.util.ReflectionHelpers.getField(main.findViewById(R.id.sound_recorder), "recorder");
        String path = org.robolectric.Shadows.shadowOf((android.media.MediaRecorder) org.robolectric.util.ReflectionHelpers.getField(recorder, "recorder")).getOutputPath();
        // The 16 bytes form one box: a big-endian length of 16, matching the array, then "ftyp",
        // then "M4A ", then four zero bytes.
        java.nio.file.Files.write(java.nio.file.Paths.get(path), new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'M', '4', 'A', ' ', 0, 0, 0, 0});
        // Real time is waited out so the recording lasts over a second before it is released.
        Thread.sleep(1100); // the recorder keeps what lasts over a second of the device's clock
        // The release's event time of 1100 ms matches the wait above.
        microphone.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 1100, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        // The voice note is out once SENT grows by exactly one.
        idleUntil(() -> messages.queryBuilder().where(MessageDao.Properties.Status.eq(Message.Status.SENT.ordinal())).count() == sent + 1);
        SignedInApp.savePng(main, "chat-voice");
        String vicSees = SignedInApp.call("GET", "/event/", null, null, vic);
        assertTrue(vicSees, vicSees.contains("\"audio\""));
        // The recording was uploaded: the name it is sent under serves its data
        String name = vicSees.replaceAll("(?s).*\"(attachment_[^\"]+)\".*", "$1");
        String file = SignedInApp.call("GET", "/api/attachment/download/" + name + "/", null, null, vic);
        // The downloaded file must contain "ftypM4A", taken from the bytes written above, so the
        // uploaded file is the recorded one.
        assertTrue(name + " " + file, file.contains("ftypM4A"));
    }

    /**
     * A place found on the map page is sent by tapping the map's tip, and the receiver gets a map
     * link with its coordinates.
     */
    @Test
    public void aPlaceFromTheChatsMapPageIsSent() throws Exception {
        SignedInApp.signUp("rob");
        String sue = SignedInApp.signUp("sue");
        SignedInApp.send(sue, "rob", "Where are you?");
        MainActivity main = SignedInApp.signIn("rob");
        idleUntil(() -> find(main.getWindow().getDecorView(), TextView.class, t -> "Where are you?".contentEquals(t.getText())) != null);
        // The user lets the app use the device's location
        org.robolectric.Shadows.shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // Page 4 is the map; the location permission is granted before it opens.
        openAttachmentPage(main, 4); // the map
        // The device's GPS finds it; the map offers the place in its tip
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(48.8584);
        here.setLongitude(2.2945);
        // The shadow LocationManager delivers this GPS fix as if the device had found it.
        org.robolectric.Shadows.shadowOf((android.location.LocationManager) main.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(here);
        // The map's tip is shown once it has the place.
        idleUntil(() -> main.findViewById(R.id.tip_title) != null && main.findViewById(R.id.tip_title).isShown());
        SignedInApp.savePng(main, "chat-map");
        MessageDao messages = DatabaseManager.getInstance(main).getMessageDao();
        long sent = messages.queryBuilder().where(MessageDao.Properties.Status.eq(Message.Status.SENT.ordinal())).count();
        ((View) main.findViewById(R.id.tip_title).getParent()).performClick();
        idleUntil(() -> messages.queryBuilder().where(MessageDao.Properties.Status.eq(Message.Status.SENT.ordinal())).count() == sent + 1);
        SignedInApp.savePng(main, "chat-map-sent");
        String sueSees = SignedInApp.call("GET", "/event/", null, null, sue);
        // The link's coordinates are matched on prefixes: 48.8584 contains "48.858" and 2.2945
        // contains "2.294", so extra digits or rounding in the last digit still pass.
        assertTrue(sueSees, sueSees.contains("http://maps.google.com/maps?q") && sueSees.contains("48.858") && sueSees.contains("2.294"));
    }

    /**
     * A sticker tapped on the sticker page is sent. Its row is in view at the list's foot right
     * away and stays there once its picture loads, and the receiver gets the sticker by name.
     */
    @Test
    public void aStickerFromTheChatsStickerPageIsSent() throws Exception {
        SignedInApp.signUp("tom");
        String wes = SignedInApp.signUp("wes");
        SignedInApp.send(wes, "tom", "Got a sticker?");
        MainActivity main = SignedInApp.signIn("tom");
        idleUntil(() -> find(main.getWindow().getDecorView(), TextView.class, t -> "Got a sticker?".contentEquals(t.getText())) != null);
        openAttachmentPage(main, 2); // the stickers
        // The packages the user owns are its tabs; the first one's stickers show in its grid
        java.util.function.Supplier<View> firstSticker = () -> find(main.getWindow().getDecorView(), android.widget.ImageView.class, v -> v.getId() == R.id.imageView && v.getDrawable() != null && v.isShown());
        idleUntil(() -> firstSticker.get() != null);
        SignedInApp.savePng(main, "chat-stickers");
        MessageDao messages = DatabaseManager.getInstance(main).getMessageDao();
        long sent = messages.queryBuilder().where(MessageDao.Properties.Status.eq(Message.Status.SENT.ordinal())).count();
        ((View) firstSticker.get().getParent()).performClick();
        // The sticker is the newest row (the list's first), in view at the list's foot a frame later, and still once
        // its picture has loaded and it shows sent
        android.support.v7.widget.RecyclerView list = main.getSupportFragmentManager().findFragmentByTag(ChatFragment.TAG).getView().findViewById(R.id.recyclerView);
        // In view means the holder at position 0 exists and its bottom edge equals the list's
        // height.
        java.util.function.BooleanSupplier inView = () -> list.findViewHolderForAdapterPosition(0) != null && list.findViewHolderForAdapterPosition(0).itemView.getBottom() == list.getHeight();
        // Runs 20 ms of main-looper time, about a frame, before the first check.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(inView.getAsBoolean());
        idleUntil(() -> messages.queryBuilder().where(MessageDao.Properties.Status.eq(Message.Status.SENT.ordinal())).count() == sent + 1);
        idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null && find(list.findViewHolderForAdapterPosition(0).itemView,
                android.widget.ImageView.class, v -> v.getId() == R.id.message_photo && v.getDrawable() != null) != null);
        // Checked again after the picture has loaded, since loading it may change the row's
        // height.
        assertTrue(inView.getAsBoolean());
        SignedInApp.savePng(main, "chat-sticker-sent");
        String wesSees = SignedInApp.call("GET", "/event/", null, null, wes);
        // The receiver's events name the sticker type and "basic_1".
        assertTrue(wesSees, wesSees.contains("\"sticker\"") && wesSees.contains("basic_1"));
    }

    /**
     * A received sticker and voice note both show. The inbox previews the voice note in words, the
     * sticker row shows its picture, and play downloads the note and plays it.
     */
    @Test
    public void receivedStickerAndVoiceNoteShow() throws Exception {
        SignedInApp.signUp("cal");
        String dee = SignedInApp.signUp("dee");
        // The other user sends a sticker, then a voice note: its file is uploaded (get-upload-url, PUT), then sent under its name
        SignedInApp.call("POST", "/event/", "application/json", "{\"recipients\":[\"cal\"],\"content\":{\"attachments\":[{\"type\":\"sticker\",\"name\":\"basic_1\"}]}}", dee);
        // Asks for an upload URL for note.m4a; the JSON answer's "url" field is where the file
        // goes.
        String upload = SignedInApp.json(SignedInApp.call("GET", "/api/attachment/get-upload-url/?name=note.m4a&content_type=audio/mp4", null, null, dee)).get("url").getAsString();
        SignedInApp.call("PUT", upload.replaceFirst("^https?://[^/]+", ""), "audio/mp4", "voice", dee);
        // Keeps the last path segment that starts with attachment_, before the trailing slash,
        // e.g. "attachment_7".
        String name = upload.replaceAll(".*/(attachment_[^/]+)/$", "$1");
        SignedInApp.call("POST", "/event/", "application/json", "{\"recipients\":[\"cal\"],\"content\":{\"attachments\":[{\"type\":\"audio\",\"name\":\"" + name + "\"}]}}", dee);
        // Storage is mounted before sign-in, so the app has somewhere to put downloads.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // the device's storage
        MainActivity main = SignedInApp.signIn("cal");
        View decor = main.getWindow().getDecorView();
        // Waits for the inbox row and for at least one stored sticker.
        idleUntil(() -> find(decor, View.class, v -> v.getId() == R.id.global_layout) != null && DatabaseManager.getInstance(main).getStickersDao().count() > 0);
        // The inbox row previews the newest message, the voice note, in words
        assertEquals("\ud83d\udce3 " + main.getString(R.string.new_voice_message), ((TextView) find(decor, View.class, v -> v.getId() == R.id.subtitle)).getText().toString());
        find(decor, View.class, v -> v.getId() == R.id.global_layout).performClick();
        // The sticker row shows the sticker's picture; the sound row its player
        idleUntil(() -> find(decor, android.widget.ImageView.class, v -> v.getId() == R.id.message_photo && v.getDrawable() != null) != null);
        // The sound row holds a SoundPlayer; asserted non-null next.
        com.renrofen.textme3.widget.SoundPlayer player = find(decor, com.renrofen.textme3.widget.SoundPlayer.class, v -> true);
        assertNotNull(player);
        // Tapping play downloads the voice note and plays it
        String path = DatabaseManager.getInstance(main).getAttachmentDao().queryBuilder()
                .where(com.renrofen.textme3.database.gen.AttachmentDao.Properties.Type.eq("audio")).unique().getLocalPath(main);
        // Registers that path with the shadow MediaPlayer: a 3000 ms duration and no preparation
        // delay, so the player can prepare and start.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(path), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        // The player's ImageButton is its play button.
        find(player, android.widget.ImageButton.class, v -> true).performClick();
        // Reflection reads the player's "mediaPlayer" field; it must exist and be playing.
        idleUntil(() -> org.robolectric.util.ReflectionHelpers.getField(player, "mediaPlayer") != null
                && ((android.media.MediaPlayer) org.robolectric.util.ReflectionHelpers.getField(player, "mediaPlayer")).isPlaying());
        // The downloaded file holds exactly "voice", the body uploaded by PUT above.
        assertEquals("voice", new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(path)), "UTF-8"));
        SignedInApp.savePng(main, "conversation-received-attachments");
    }

    /**
     * A long-pressed message can be copied and deleted. The deletion reaches the server, the
     * conversation's last message falls back to the one left, and a later sync does not bring the
     * deleted one back.
     */
    @Test
    public void longPressedMessagesAreCopiedAndDeleted() throws Exception {
        SignedInApp.signUp("ada");
        String ben = SignedInApp.signUp("ben");
        SignedInApp.send(ben, "ada", "Keep this");
        SignedInApp.send(ben, "ada", "Drop this");
        // This sign-in returns the ActivityController, so the test can pause and resume the
        // activity later.
        org.robolectric.android.controller.ActivityController<MainActivity> app = SignedInApp.signIn("ada", null);
        MainActivity main = app.get();
        View decor = main.getWindow().getDecorView();
        idleUntil(() -> find(decor, TextView.class, t -> "Drop this".contentEquals(t.getText())) != null);
        find(decor, View.class, v -> v.getId() == R.id.global_layout).performClick();
        idleUntil(() -> find(decor, TextView.class, t -> t.getId() == R.id.message_content && "Drop this".contentEquals(t.getText())) != null);
        View row = find(decor, TextView.class, t -> t.getId() == R.id.message_content && "Drop this".contentEquals(t.getText()));
        // Climbs to the list's direct child, the row that takes the long press.
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performLongClick(); // the row is selected; the selection's bar offers copy and delete
        // The action bar's items appear after the long press; the delete item stands for the whole
        // bar.
        idleUntil(() -> find(decor, View.class, v -> v.getId() == R.id.conversation_action_mode_delete) != null);
        find(decor, View.class, v -> v.getId() == R.id.conversation_action_mode_copy).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) main.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The copy puts the message's text followed by two newlines on the clipboard.
        assertEquals("Drop this\n\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        SignedInApp.savePng(main, "conversation-selection");
        find(decor, View.class, v -> v.getId() == R.id.conversation_action_mode_delete).performClick();
        // Deletion asks for confirmation; the latest dialog's positive button confirms it.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> find(decor, TextView.class, t -> t.getId() == R.id.message_content && "Drop this".contentEquals(t.getText())) == null);
        MessageDao messages = DatabaseManager.getInstance(main).getMessageDao();
        assertEquals(0, messages.queryBuilder().where(MessageDao.Properties.Body.eq("Drop this")).count());
        assertEquals(1, messages.queryBuilder().where(MessageDao.Properties.Body.eq("Keep this")).count());
        // Ada has only the conversation with ben, so the first conversation row is it. A null last
        // message is compared as null.
        Message last = DatabaseManager.getInstance(main).getConversationDao().loadAll().get(0).getLastMessage();
        assertEquals("Keep this", last == null ? null : last.getBody()); // the newest one left is the conversation's last
        assertNotNull(find(decor, TextView.class, t -> t.getId() == R.id.message_content && "Keep this".contentEquals(t.getText())));
        // The deletion reaches the server asynchronously, so the test waits until ben's events
        // show status "deleted".
        idleUntil(() -> SignedInApp.call("GET", "/event/", null, null, ben).contains("\"status\":\"deleted\""));
        SignedInApp.savePng(main, "conversation-deleted");

        // The next sync brings ben's next message; the deleted one stays deleted
        SignedInApp.send(ben, "ada", "Still there?");
        // Pausing and resuming makes the app sync, which brings ben's new message.
        app.pause().resume();
        idleUntil(() -> find(decor, TextView.class, t -> t.getId() == R.id.message_content && "Still there?".contentEquals(t.getText())) != null);
        // The deleted message must not come back with the sync.
        assertEquals(0, messages.queryBuilder().where(MessageDao.Properties.Body.eq("Drop this")).count());
    }

    /**
     * Messages show on the open conversation as they arrive. This covers a push, a sync on
     * returning to the front (which also shows kai's answer read), and a notification while in the
     * background that ends with the newest message.
     */
    @Test
    public void messagesArrivingOnAnOpenConversationShowThere() throws Exception {
        // Kai's token is kept so push can fetch kai's events.
        String kai = SignedInApp.signUp("kai");
        String lou = SignedInApp.signUp("lou");
        SignedInApp.send(lou, "kai", "Hello Kai");
        org.robolectric.android.controller.ActivityController<MainActivity> app = SignedInApp.signIn("kai", null);
        View decor = app.get().getWindow().getDecorView();
        idleUntil(() -> find(decor, TextView.class, t -> "Hello Kai".contentEquals(t.getText())) != null);
        find(decor, View.class, v -> v.getId() == R.id.global_layout).performClick();
        idleUntil(() -> find(decor, TextView.class, t -> t.getId() == R.id.message_content && "Hello Kai".contentEquals(t.getText())) != null);

        // lou writes; the push carrying kai's new events reaches the manifest's GCM receiver, which hands it to its service
        SignedInApp.send(lou, "kai", "Are you free?");
        android.app.Application context = app.get().getApplication();
        // No sync runs here; the new message can only arrive through the pushed events.
        push(context, kai);
        idleUntil(() -> find(decor, TextView.class, t -> t.getId() == R.id.message_content && "Are you free?".contentEquals(t.getText())) != null);

        // kai answers and lou reads it: without a push, the app's sync when it comes back to the front shows the answer
        // read, and then brings lou's next message
        EditText input = app.get().findViewById(R.id.message_input);
        input.setText("Yes");
        app.get().findViewById(R.id.btn_done).performClick();
        MessageDao messages = DatabaseManager.getInstance(app.get()).getMessageDao();
        // "Yes" is kai's only message, so exactly one SENT row means it went out.
        idleUntil(() -> messages.queryBuilder().where(MessageDao.Properties.Status.eq(Message.Status.SENT.ordinal())).count() == 1);
        // The server's id for "Yes", used to mark it read as lou.
        String yes = messages.queryBuilder().where(MessageDao.Properties.Body.eq("Yes")).unique().getMessageId();
        // Lou marks "Yes" read with a PATCH to /event/, using a map whose key and value are both
        // the id. The response body is closed so the connection is released.
        new com.squareup.okhttp.OkHttpClient().newCall(new com.squareup.okhttp.Request.Builder().url("http://127.0.0.1:" + ApiServer.DEFAULT_PORT + "/event/").header("Authorization", "JWT " + lou)
                .patch(com.squareup.okhttp.RequestBody.create(com.squareup.okhttp.MediaType.parse("application/json"), "{\"status\":\"read\",\"message_id\":{\"" + yes + "\":\"" + yes + "\"}}")).build()).execute().body().close();
        app.pause().resume();
        // After the sync on resume, the status must begin with the localized "read" string.
        idleUntil(() -> find(decor, TextView.class, t -> t.getId() == R.id.message_status && t.getText().toString().startsWith(app.get().getString(R.string.read))) != null);
        SignedInApp.send(lou, "kai", "Call me");
        app.pause().resume();
        idleUntil(() -> find(decor, TextView.class, t -> t.getId() == R.id.message_content && "Call me".contentEquals(t.getText())) != null);
        SignedInApp.savePng(app.get(), "conversation-arriving");

        // In the background, lou writes twice: the push's notification shows the newest message (collapsed, the last)
        app.pause().stop();
        SignedInApp.send(lou, "kai", "Are you there?");
        // Puts real time between the two sends so their order is clear.
        Thread.sleep(20);
        SignedInApp.send(lou, "kai", "Call me back");
        push(context, kai);
        android.app.NotificationManager manager = context.getSystemService(android.app.NotificationManager.class);
        // Waits for a notification built in messaging style, one carrying EXTRA_MESSAGES.
        idleUntil(() -> org.robolectric.Shadows.shadowOf(manager).getAllNotifications().stream().anyMatch(n -> n.extras.containsKey(android.app.Notification.EXTRA_MESSAGES)));
        android.app.Notification shown = org.robolectric.Shadows.shadowOf(manager).getAllNotifications().stream()
                .filter(n -> n.extras.containsKey(android.app.Notification.EXTRA_MESSAGES)).findFirst().get();
        List<android.support.v4.app.NotificationCompat.MessagingStyle.Message> shownMessages =
                android.support.v4.app.NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(shown).getMessages();
        // The last message in the notification is the newest, "Call me back".
        assertEquals("Call me back", shownMessages.get(shownMessages.size() - 1).getText().toString());
    }

    /** The push carrying the user's new events reaches the manifest's GCM receiver, which hands it to its service. */
    private static void push(android.app.Application context, String token) {
        // Clearing started services makes sure the next started service is the one this broadcast
        // starts.
        org.robolectric.Shadows.shadowOf(context).clearStartedServices();
        // The broadcast carries, in extra "e", the "events" array of the user's GET /event/ as a
        // JSON string.
        context.sendBroadcast(new android.content.Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName())
                .putExtra("e", SignedInApp.json(SignedInApp.call("GET", "/event/", null, null, token)).get("events").toString()));
        idleUntil(() -> true);
        // Robolectric only records the service start, so the test builds that service from the
        // recorded intent, creates it and starts it with flags 0 and start id 1.
        org.robolectric.Robolectric.buildService(com.renrofen.textme3.push.PushIntentService.class,
                org.robolectric.Shadows.shadowOf(context).getNextStartedService()).create().startCommand(0, 1);
    }

    /** The user opens the conversation, taps the composer's "+" and swipes to the attachment page. */
    private static void openAttachmentPage(MainActivity main, int page) {
        // Opens the first conversation row; every caller has a single conversation.
        find(main.getWindow().getDecorView(), View.class, v -> v.getId() == R.id.global_layout).performClick();
        idleUntil(() -> main.findViewById(R.id.btn_attachment) != null && main.findViewById(R.id.btn_attachment).isShown());
        // The "+" button opens the attachment pager.
        main.findViewById(R.id.btn_attachment).performClick();
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(page);
        // The condition holds at once; this only lets the page switch settle.
        idleUntil(() -> true);
    }
}
