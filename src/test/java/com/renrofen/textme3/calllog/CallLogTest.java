/*
 * Runs the signed-in app's phone features end to end under Robolectric against a local ApiServer.
 * Each test starts the server on its default port, builds a SignedInApp for one user name, and
 * then reaches screens by looking fragments up by tag, either in the app's container or in a tab
 * host's child fragment manager. It clicks their views and checks what view models, the database
 * and the server hold. Because the main looper is paused, each step that posts work is followed by
 * idle() or by a waitUntil() poll. The chat checks shared by the calls tab and the voicemail tab
 * live in assertChatWith, which ends by pressing Back and waiting for the chat to close.
 */
package com.renrofen.textme3.calllog;

import static com.renrofen.textme3.SignedInApp.find;
import static com.renrofen.textme3.SignedInApp.idle;
import static com.renrofen.textme3.SignedInApp.waitUntil;
import static com.renrofen.textme3.SignedInApp.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrofen.apiserver.ApiServer;
import com.renrofen.sdk.impl.fragment.CountryPickerFragment;
import com.renrofen.textme3.R;
import com.renrofen.textme3.SignedInApp;
import com.renrofen.textme3.activity.InCallActivity;
import com.renrofen.textme3.api.tml.ui.TMLViewHolder;
import com.renrofen.textme3.chat.view.ChatFragment;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.database.gen.Attachment;
import com.renrofen.textme3.database.gen.Call;
import com.renrofen.textme3.database.gen.Conversation;
import com.renrofen.textme3.fragment.DialpadFragment;
import com.renrofen.textme3.fragment.drawerFragments.inbox.InboxFragment;
import com.renrofen.textme3.http.ListLayouts;
import com.renrofen.textme3.phone.PhoneManager;
import com.renrofen.textme3.phone.PhoneService;
import com.renrofen.textme3.session.CurrentUser;
import com.renrofen.textme3.store.model.DisplayableView;
import com.renrofen.textme3.voicemaillog.VoicemailLogFragment;
import com.renrofen.textme3.widget.AbstractComposerSelector;
import com.renrofen.textme3.widget.SoundPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Calls from the start: a signed-in user with a number dials out from the inbox's dial pad, sees the call connect
 * and hangs up; a call on the number is declined and the caller leaves a voicemail. The drawer's Calls lists them
 * with their details, a row is deleted, and the voicemail tab plays the voicemail.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallLogTest {

    @Test
    public void callsAndAVoicemailShowInTheCallLog() throws Exception {
        // The server reference is kept because this test leaves voicemails through it later; the
        // other tests only start the server.
        ApiServer server = ApiServer.start(ApiServer.DEFAULT_PORT);
        // A device's storage: downloaded attachments go there
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SignedInApp app = new SignedInApp("fay");
        // RECORD_AUDIO is granted on the shadow application before the phone service starts and
        // any call is placed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // create() and then startCommand with flags 0 and start id 1 run the service's start path;
        // the linphone core is read only after that, and it is polled throughout the call steps.
        Robolectric.buildService(PhoneService.class).create().startCommand(0, 1);
        LinphoneCore core = PhoneManager.getCore();

        // The dial pad opens from the inbox fragment's dialer button, and the inbox fragment is
        // found by its tag in the container's child fragment manager.
        app.container().getChildFragmentManager().findFragmentByTag(InboxFragment.TAG).getView().findViewById(R.id.menu_dialer).performClick();
        idle();
        DialpadFragment dialpad = (DialpadFragment) app.container().getChildFragmentManager().findFragmentByTag(DialpadFragment.TAG);
        // Ten digit presses, one click per button id in this order, enter the number before
        // validation.
        for (int id : new int[]{R.id.button2, R.id.button1, R.id.button2, R.id.button5, R.id.button5, R.id.button5,
                R.id.button0, R.id.button1, R.id.button4, R.id.button2}) {
            dialpad.getView().findViewById(id).performClick();
        }
        dialpad.getView().findViewById(R.id.button_validate).performClick();
        // The call screen is not built automatically: the test takes the next intent the main
        // activity started, checks that it targets InCallActivity, and builds that activity from
        // it.
        Intent callIntent = shadowOf(app.main).getNextStartedActivity();
        assertEquals(InCallActivity.class.getName(), callIntent.getComponent().getClassName());
        InCallActivity inCall = Robolectric.buildActivity(InCallActivity.class, callIntent).setup().get();
        // The call is polled until linphone reports StreamsRunning, and only then is the status
        // text expected to start with the connected string.
        waitUntil(() -> core.getCurrentCall() != null && core.getCurrentCall().getState() == LinphoneCall.State.StreamsRunning);
        TextView status = inCall.findViewById(R.id.call_info);
        assertTrue(status.getText().toString(), status.getText().toString().startsWith(inCall.getString(R.string.in_call_connected)));
        save(inCall.getWindow().getDecorView(), "in-call.png");
        inCall.findViewById(R.id.in_call_hang_up).performClick();
        idle();
        // Hanging up must finish InCallActivity once the posted work has run.
        assertTrue(inCall.isFinishing());

        LinphoneCallParams remote = new LinphoneCallParams(false);
        // The incoming call carries the user's number, minus its first character, in the
        // X-Called_number header; receiveCall must return a call, and declineIncomingCall() must
        // return true for it.
        remote.addCustomHeader("X-Called_number", app.number.substring(1));
        assertNotNull(core.receiveCall("sip:+13055550177@127.0.0.1", remote));
        assertTrue(PhoneManager.getInstance().declineIncomingCall());
        byte[] audio = "RIFF-voicemail-audio".getBytes(StandardCharsets.UTF_8);
        // A 7-second voicemail from the same caller is left with these bytes as WAV audio; the
        // downloaded file is compared with them further down.
        server.leaveVoicemail(app.number, "+13055550177", 7, audio, "audio/wav");

        // Back on the main screen the app syncs; the drawer's Calls shows a day header, the caller's row (the
        // voicemail and the missed call) and the dialled number's
        app.controller.pause().resume();
        // Three calls in the call DAO mark the sync as done: the dialled call, the declined call
        // and the voicemail.
        waitUntil(() -> DatabaseManager.getInstance(app.main).getCallDao().count() == 3);
        DrawerLayout drawer = app.main.findViewById(R.id.drawer_layout);
        ((NavigationView) drawer.getChildAt(1)).getMenu().performIdentifierAction(125, 0);
        idle();
        Fragment host = app.container().getChildFragmentManager().findFragmentByTag("CallLogTabHostFragment");
        // The tab host's first child is the all-calls list. Its view model orders the rows as day
        // header, caller, then dialled number.
        CallLogFragment all = (CallLogFragment) host.getChildFragmentManager().getFragments().get(0);
        List<CallLogViewModel.CallLogItem> rows = all.getViewModel().getCallLogs();
        assertEquals(3, rows.size());
        // The caller's row groups two calls and its getCall() is the voicemail, while the dialled
        // number's row leads with the outgoing call.
        assertEquals(2, rows.get(1).getCalls().size());
        assertEquals(Call.TYPE_VOICEMAIL, (int) rows.get(1).getCall().getType());
        assertEquals(Call.TYPE_OUTGOING, (int) rows.get(2).getCall().getType());
        save(app.main.getWindow().getDecorView(), "call-log.png");

        // The caller's row's message action opens the conversation with the caller; Back closes it
        RecyclerView list = all.getView().findViewById(R.id.callLogs);
        // In this list, adapter positions run one ahead of the view model's indexes. Position 2 is
        // therefore the caller's row (rows.get(1)) and position 3 the dialled number's. The row is
        // clicked and idled before its send-message action is clicked.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.call_log_item_action_send_message).performClick();
        // A non-null reply makes assertChatWith send it and look for it on the server.
        assertChatWith(app, rows.get(1).getConversation(), "Sorry we got cut off");

        // The dialled number's row is deleted through its long-press menu
        list.findViewHolderForAdapterPosition(3).itemView.performLongClick();
        ((ListView) find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class, v -> true))
                .performItemClick(null, 1, 1);
        // The second entry of the popup's list is clicked; after idle() the list must drop from 3
        // rows to 2, leaving the day header and the caller's row.
        idle();
        assertEquals(2, all.getViewModel().getCallLogs().size());

        // The voicemail tab lists the voicemail; tapping it downloads it and the player takes its 7 seconds
        ((ViewPager) host.getView().findViewById(R.id.tabanim_viewpager)).setCurrentItem(2);
        // Pager item 2 is the voicemail tab, and its fragment is the host's child at index 2.
        idle();
        VoicemailLogFragment voicemails = (VoicemailLogFragment) host.getChildFragmentManager().getFragments().get(2);
        // The first stored attachment is the voicemail, and its file path is where the download
        // must land.
        Attachment voicemail = DatabaseManager.getInstance(app.main).getDaoSession().getAttachmentDao().loadAll().get(0);
        File file = new File(voicemail.getFilePath(app.main));
        // ShadowMediaPlayer needs media info registered for a data source before it can prepare
        // it. Here that is a 7000 ms duration with no preparation delay, matching the 7 seconds
        // given to the server.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(7000, 0));
        save(app.main.getWindow().getDecorView(), "voicemail-log.png");
        RecyclerView voicemailList = voicemails.getView().findViewById(R.id.callLogs);
        voicemailList.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The window is laid out again on every poll before the progress bar is searched for. The
        // loop ends only once the file exists and the bar's max equals the 7000 ms duration.
        waitUntil(() -> {
            SignedInApp.layout(app.main.getWindow().getDecorView());
            ProgressBar played = (ProgressBar) find(voicemailList, ProgressBar.class, v -> true);
            return file.exists() && played != null && played.getMax() == 7000;
        });
        save(app.main.getWindow().getDecorView(), "voicemail-playing.png");
        // The downloaded file must hold exactly the bytes given to leaveVoicemail.
        assertEquals("RIFF-voicemail-audio", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // Its MESSAGE opens the conversation with the caller too
        voicemailList.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.voicemail_log_item_action_send_message).performClick();
        // With a null reply, assertChatWith plays the voicemail in the chat instead of sending a
        // message.
        assertChatWith(app, rows.get(1).getConversation(), null);

        // The next sync brings a new voicemail; the deleted row stays deleted
        server.leaveVoicemail(app.number, "+13055550177", 3, audio, "audio/wav");
        app.controller.pause().resume();
        // The second sync is taken as finished once the message DAO holds at least 3 rows.
        waitUntil(() -> DatabaseManager.getInstance(app.main).getMessageDao().count() >= 3);
        ((NavigationView) drawer.getChildAt(1)).getMenu().performIdentifierAction(112, 0);
        // Switching to drawer item 112 and back to 125 opens the calls screen anew, which is why
        // the host is fetched by tag again below rather than reused.
        idle();
        ((NavigationView) drawer.getChildAt(1)).getMenu().performIdentifierAction(125, 0);
        idle();
        host = app.container().getChildFragmentManager().findFragmentByTag("CallLogTabHostFragment");
        List<CallLogViewModel.CallLogItem> after = ((CallLogFragment) host.getChildFragmentManager().getFragments().get(0)).getViewModel().getCallLogs();
        assertEquals(2, after.size()); // the day's header and the caller's row, now with 3 calls
        // The caller's row now holds the missed call and both voicemails, and the deleted outgoing
        // row does not come back.
        assertEquals(3, after.get(1).getCalls().size());
        save(app.main.getWindow().getDecorView(), "call-log-after-sync.png");
    }

    @Test
    public void theDialPadsCountryPickerFindsTheTypedCountries() throws Exception {
        // Only the server's start is needed here, so its reference is not kept.
        ApiServer.start(ApiServer.DEFAULT_PORT);
        SignedInApp app = new SignedInApp("kit");
        app.container().getChildFragmentManager().findFragmentByTag(InboxFragment.TAG).getView().findViewById(R.id.menu_dialer).performClick();
        idle();
        // The dial pad's country-code area opens CountryPickerFragment, which is then looked up by
        // its tag.
        app.container().getChildFragmentManager().findFragmentByTag(DialpadFragment.TAG).getView().findViewById(R.id.layoutCountryCode).performClick();
        idle();
        View picker = app.container().getChildFragmentManager().findFragmentByTag(CountryPickerFragment.TAG).getView();
        ListView list = picker.findViewById(android.R.id.list);
        MenuItem search = find(picker, Toolbar.class, v -> true).getMenu().findItem(R.id.menu_search);
        // The search item must be expanded before its action view takes a query; setQuery with
        // submit set to false delivers the text as a change, not as a submission.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("new", false);
        // The condition holds only once the typed filter has cut the list down to under 10
        // entries.
        waitUntil(() -> list.getCount() < 10);
        // Layout gives the ListView child views to read.
        SignedInApp.layout(app.main.getWindow().getDecorView());
        // The countries with a word starting so, each first of its letter under that letter
        StringBuilder rows = new StringBuilder();
        // Each visible child adds "header:" only when its header view is shown, then the country
        // name and ';'. For "new" that gives N: before New Caledonia, nothing before New Zealand,
        // and P: before Papua New Guinea, which matches on its word New.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView header = list.getChildAt(i).findViewById(R.id.header_text);
            rows.append(header.isShown() ? header.getText() + ":" : "").append(((TextView) list.getChildAt(i).findViewById(R.id.textViewCountryName)).getText()).append(';');
        }
        assertEquals("N:New Caledonia;New Zealand;P:Papua New Guinea;", rows.toString());
        save(app.main.getWindow().getDecorView(), "country-search.png");
    }

    @Test
    public void aSmallListRowFromTheSettingsShowsUnderTheCalls() throws Exception {
        ApiServer.start(ApiServer.DEFAULT_PORT);
        SignedInApp app = new SignedInApp("gus");
        // The row's layout and the settings' displayableView are set by reflection on the
        // CurrentUser settings object before the calls screen opens, so the list is built with
        // that row.
        DisplayableView row = new DisplayableView();
        ReflectionHelpers.setField(row, "layout", ListLayouts.LayoutType.LAYOUT_SMALL_LIST);
        ReflectionHelpers.setField(CurrentUser.getCurrentUser().getSettingsFromApp(), "displayableView", row);
        DrawerLayout drawer = app.main.findViewById(R.id.drawer_layout);
        ((NavigationView) drawer.getChildAt(1)).getMenu().performIdentifierAction(125, 0);
        idle();
        Fragment host = app.container().getChildFragmentManager().findFragmentByTag("CallLogTabHostFragment");
        RecyclerView list = host.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.callLogs);
        // Layout makes the RecyclerView bind its visible holders; otherwise
        // findViewHolderForAdapterPosition returns null and the instanceof check fails.
        SignedInApp.layout(app.main.getWindow().getDecorView());
        // The settings' row, last after the ad slot and the calls, is drawn as a small list
        assertTrue(list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1) instanceof TMLViewHolder);
    }

    /**
     * The chat screen shows in front, titled as the caller's conversation, with its call row; a reply, if any, is sent
     * with the composer's action (a blank one is not) and reaches the stand-in, shows as the newest row and empties the
     * field; Back closes it.
     */
    private static void assertChatWith(SignedInApp app, Conversation conversation, String reply) throws Exception {
        // Both the fragment and its view must exist before the view is searched, because the tag
        // lookup can succeed before the view is created.
        waitUntil(() -> app.main.getSupportFragmentManager().findFragmentByTag(ChatFragment.TAG) != null
                && app.main.getSupportFragmentManager().findFragmentByTag(ChatFragment.TAG).getView() != null);
        View chat = app.main.getSupportFragmentManager().findFragmentByTag(ChatFragment.TAG).getView();
        // The toolbar title is a CharSequence, so it is compared with the conversation's title as
        // a String.
        assertEquals(conversation.getTitle(app.main), String.valueOf(((android.support.v7.widget.Toolbar) find(chat, android.support.v7.widget.Toolbar.class, v -> true)).getTitle()));
        // The caller's missed call is a row of its own height that shows its text
        RecyclerView rows = chat.findViewById(R.id.recyclerView);
        SignedInApp.layout(app.main.getWindow().getDecorView());
        View missed = find(rows, TextView.class, app.main.getString(R.string.missed_call));
        // A non-zero height shows the text was laid out, and a row under a quarter of the list's
        // height shows that the missed call is not stretched to fill the list.
        assertTrue(missed.getHeight() > 0 && rows.findContainingItemView(missed).getHeight() < rows.getHeight() / 4);
        assertNotNull(rows.findContainingItemView(missed).findViewById(R.id.profile_picture)); // on the caller's side
        if (reply != null) {
            AbstractComposerSelector composer = chat.findViewById(R.id.composerSelectorSmartphone);
            // Sending "  " must leave the adapter's count at shown; only then is the real reply
            // typed and sent.
            int shown = rows.getAdapter().getItemCount();
            composer.messageInput.setText("  ");
            composer.messageInput.onEditorAction(EditorInfo.IME_ACTION_SEND);
            assertEquals(shown, rows.getAdapter().getItemCount());
            composer.messageInput.setText(reply);
            composer.messageInput.onEditorAction(EditorInfo.IME_ACTION_SEND);
            String sent = "/event/" + conversation.getConversationId() + "/";
            // The server's events for the conversation are fetched with the user's token until the
            // response holds the caller's number and, somewhere after it, the reply. The (?s) flag
            // lets .* cross line breaks.
            waitUntil(() -> SignedInApp.call("GET", sent, null, null, app.token).matches("(?s).*\\+13055550177.*" + reply + ".*"));
            save(app.main.getWindow().getDecorView(), "chat-reply.png");
            // The newest row sits at adapter position 0 and must contain the reply text.
            assertNotNull(SignedInApp.find(rows.findViewHolderForAdapterPosition(0).itemView, TextView.class, reply));
            assertEquals("", composer.messageInput.getText().toString());
        } else { // the voicemail is a sound row whose play button plays it
            SoundPlayer player = find(rows, SoundPlayer.class, v -> true);
            find(player, ImageButton.class, v -> true).performClick();
            // The player's private mediaPlayer field is read by reflection and polled until it is
            // set and isPlaying() returns true.
            waitUntil(() -> ReflectionHelpers.getField(player, "mediaPlayer") != null && ((MediaPlayer) ReflectionHelpers.getField(player, "mediaPlayer")).isPlaying());
            save(app.main.getWindow().getDecorView(), "chat-voicemail.png");
        }
        // Back must remove ChatFragment, so the calling step returns to the list it came from.
        app.main.onBackPressed();
        waitUntil(() -> app.main.getSupportFragmentManager().findFragmentByTag(ChatFragment.TAG) == null);
    }
}
