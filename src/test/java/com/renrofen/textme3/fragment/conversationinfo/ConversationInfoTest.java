/*
 * Runs one end-to-end Robolectric test of a group conversation's info screen against the local
 * ApiServer. Three users sign up and one sends a group message; the recipient signs in and syncs,
 * so the conversation is stored locally. The test then opens the info screen from the
 * conversation's menu and renames, mutes, unmutes and blocks. Each change is checked both on the
 * server, through the conversation helper that reads the event API, and in the local Conversation
 * record. Back navigation, the menu's mute toggle and deletion follow, each step relying on the
 * state the previous one left behind.
 */
package com.renrofen.textme3.fragment.conversationinfo;

import static com.renrofen.textme3.SignedInApp.call;
import static com.renrofen.textme3.SignedInApp.json;
import static com.renrofen.textme3.SignedInApp.png;
import static com.renrofen.textme3.SignedInApp.signIn;
import static com.renrofen.textme3.SignedInApp.signUp;
import static com.renrofen.textme3.SignedInApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.renrofen.apiserver.ApiServer;
import com.renrofen.textme3.R;
import com.renrofen.textme3.activity.MainActivity;
import com.renrofen.textme3.database.gen.Conversation;
import com.renrofen.textme3.fragment.ConversationFragment;
import com.renrofen.textme3.fragment.MainSmartPhoneFragment;
import com.renrofen.textme3.fragment.MainToolbarContainerFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;


/** A group conversation's info screen opens from the conversation's menu; rename, mute, unmute, block and delete reach the server; the conversation's menu mutes and unmutes. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConversationInfoTest {

    /**
     * Starts the API server once for the whole class; every request made by the app and by the
     * helpers goes to ApiServer.DEFAULT_PORT.
     */
    @BeforeClass
    public static void startApiServer() throws Exception {
        ApiServer.start(ApiServer.DEFAULT_PORT);
    }

    @Test
    public void infoScreenShowsTheGroupAndSendsItsSettings() throws Exception {
        String ann = signUp("ann");
        String bob = signUp("bob");
        signUp("cid");
        // The second user sends to the other two, so the conversation has three participants and
        // counts as a group; the response maps the client uuid "l1" to the created event, which
        // carries the conversation id.
        JsonObject sent = json(call("POST", "/event/", "application/json",
                "{\"recipients\":[\"ann\",\"cid\"],\"uuid\":[\"l1\"],\"content\":{\"body\":\"hello all\"}}", bob));
        String conversationId = sent.getAsJsonObject("eid").getAsJsonObject("l1").get("conversation_id").getAsString();

        MainActivity main = signIn("ann");
        // Runs the sync with a listener that ignores every outcome; readiness is judged by polling
        // the local database until the conversation row exists.
        com.renrofen.textme3.session.CurrentUser.get(main).sync(main, new com.renrofen.sdk.sync.SyncListener() { // as the main screen syncs
            @Override public void onSyncFailed() { }
            @Override public void onSyncStarted() { }
            @Override public void onSyncFinished() { }
        });
        waitUntil(() -> Conversation.findById(main, conversationId) != null);
        Conversation conversation = Conversation.findById(main, conversationId);
        assertTrue(conversation.isGroup());

        // Opening the conversation adds ConversationFragment to the toolbar container's child
        // fragment manager, so every lookup by tag below goes there and not to the activity's
        // manager.
        main.showConversationWithDraft(conversationId, null);
        MainToolbarContainerFragment container = container(main);
        waitUntil(() -> container.getChildFragmentManager().findFragmentByTag(ConversationFragment.TAG) != null);
        // The looper is PAUSED, so posted work such as layout and menu inflation runs only when
        // the main looper is idled explicitly.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, toolbarsShown(main.getWindow().getDecorView())); // the conversation's own, not the inbox's above it
        // clickMenuItem returns false when no such item is present, so the assertion fails if the
        // conversation menu lacks the info entry.
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_conversation_info));
        waitUntil(() -> container.getChildFragmentManager().findFragmentByTag("ConversationInfoFragment") != null);
        Fragment info = container.getChildFragmentManager().findFragmentByTag("ConversationInfoFragment");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView members = info.getView().findViewById(R.id.group_members_recycler_view);
        // Three users take part, yet the test expects two rows in the members list.
        assertEquals(2, members.getAdapter().getItemCount());
        // GraphicsMode NATIVE lets the decor view really be drawn for the png capture.
        png(main.getWindow().getDecorView(), "conversation-info");
        // the info screen's own toolbar is the one bar shown, the activity's, with the edit item
        android.support.v7.widget.Toolbar bar = info.getView().findViewById(R.id.toolbar);
        assertEquals(1, toolbarsShown(main.getWindow().getDecorView()));
        assertTrue(bar.isShown());

        // rename, from the toolbar's edit item
        assertTrue(bar.getMenu().performIdentifierAction(R.id.menu_conversation_info_edit, 0));
        // getLatestAlertDialog returns the most recently shown framework AlertDialog, here the
        // rename prompt; its only EditText is found by walking the dialog's view tree.
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        find(rename.getWindow().getDecorView(), EditText.class).setText("Team");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The title is read as a JSON element whose toString keeps the quotes, hence the quoted
        // comparison; the server is polled until the rename lands, and only then is the toolbar
        // title checked.
        waitUntil(() -> "\"Team\"".equals(conversation(ann, conversationId).get("title").toString()));
        assertEquals("Team", String.valueOf(bar.getTitle()));

        // mute for the first duration offered
        View root = info.getView();
        // The mute, block and delete buttons are reached through the fragment's data binding,
        // fetched from the fragment's root view.
        com.renrofen.textme3.binding.ConversationInfoFragmentBinding binding = (com.renrofen.textme3.binding.ConversationInfoFragmentBinding) android.databinding.DataBindingUtil.getBinding(root);
        binding.muteButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The duration picker is an appcompat AlertDialog rather than android.app.AlertDialog, so
        // it is fetched through ShadowDialog and cast.
        android.support.v7.app.AlertDialog mute = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ListView durations = mute.getListView();
        // Position 0 picks the first duration; the server's muted_until must turn from JSON null
        // into a value, and then the local record must report muted.
        durations.performItemClick(durations.getChildAt(0), 0, 0);
        waitUntil(() -> !conversation(ann, conversationId).get("muted_until").isJsonNull());
        waitUntil(() -> Conversation.findById(main, conversationId).isMuted());
        shadowOf(Looper.getMainLooper()).idle();
        // The button text doubles as the failure message, so a wrong label shows up in the report.
        assertTrue(binding.muteButton.getText().toString(), binding.muteButton.getText().toString().startsWith("Muted until"));
        png(main.getWindow().getDecorView(), "conversation-info-muted");
        // unmute, the dialog's last choice: the stand-in and the button agree
        binding.muteButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        durations = ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        // The click is dispatched by position alone, with a null view, so the sixth entry need not
        // be a laid-out child of the list.
        durations.performItemClick(null, 5, 5);
        waitUntil(() -> conversation(ann, conversationId).get("muted_until").isJsonNull());
        waitUntil(() -> !Conversation.findById(main, conversationId).isMuted());
        shadowOf(Looper.getMainLooper()).idle();
        // After unmuting, the label must be exactly "Mute" again.
        assertEquals("Mute", binding.muteButton.getText().toString());

        // block
        binding.blockButton.performClick();
        // Only the server flag is polled; the local record is then checked once, without waiting.
        waitUntil(() -> conversation(ann, conversationId).get("blocked").getAsBoolean());
        assertTrue(Conversation.findById(main, conversationId).isBlocked());

        // Back: the conversation's own toolbar is the activity's bar again; its menu opens the info screen again
        main.onBackPressed();
        // The wait ends when the info fragment's tag is no longer found in the container's
        // manager.
        waitUntil(() -> container.getChildFragmentManager().findFragmentByTag("ConversationInfoFragment") == null);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment conversationScreen = container.getChildFragmentManager().findFragmentByTag(ConversationFragment.TAG);
        android.support.v7.widget.Toolbar conversationBar = conversationScreen.getView().findViewById(R.id.toolbar);
        // find with View::isShown returns the first shown Toolbar in a depth-first walk, and it
        // must be the conversation fragment's own toolbar.
        assertEquals(conversationBar, find(main.getWindow().getDecorView(), android.support.v7.widget.Toolbar.class, View::isShown));
        assertEquals("Team", String.valueOf(conversationBar.getTitle())); // the new name
        png(main.getWindow().getDecorView(), "conversation-renamed");
        // the menu's Mute mutes for the first duration offered, its Unmute unmutes: the stand-in and the item agree
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_conversation_mute));
        shadowOf(Looper.getMainLooper()).idle();
        durations = ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        // Position 0 again picks the first duration, this time from the dialog opened by the menu.
        durations.performItemClick(null, 0, 0);
        // The server state and the menu item's title are polled together, because the title
        // switches to Unmute only after the mute is applied.
        waitUntil(() -> !conversation(ann, conversationId).get("muted_until").isJsonNull()
                && "Unmute".equals(String.valueOf(conversationBar.getMenu().findItem(R.id.menu_conversation_mute).getTitle())));
        // This time no duration dialog is handled: the click alone is expected to clear
        // muted_until and to turn the title back to Mute.
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_conversation_mute));
        waitUntil(() -> conversation(ann, conversationId).get("muted_until").isJsonNull()
                && "Mute".equals(String.valueOf(conversationBar.getMenu().findItem(R.id.menu_conversation_mute).getTitle())));
        assertTrue(!Conversation.findById(main, conversationId).isMuted());
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_conversation_info));
        waitUntil(() -> container.getChildFragmentManager().findFragmentByTag("ConversationInfoFragment") != null);
        shadowOf(Looper.getMainLooper()).idle();
        // The reopened info screen has a new view, so its binding is fetched again; the earlier
        // binding belongs to the removed view.
        binding = (com.renrofen.textme3.binding.ConversationInfoFragmentBinding) android.databinding.DataBindingUtil.getBinding(
                container.getChildFragmentManager().findFragmentByTag("ConversationInfoFragment").getView());

        // delete: the server serves the conversation no more
        binding.deleteButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Delete asks for confirmation in a framework AlertDialog, and its positive button
        // confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls the user's full event list until its conversations array is empty; only then must
        // the local record be gone.
        waitUntil(() -> json(call("GET", "/event/", null, null, ann)).getAsJsonObject("events").getAsJsonArray("conversations").size() == 0);
        assertEquals(null, Conversation.findById(main, conversationId));
        // the info screen and the conversation close; the inbox lists no row for it
        waitUntil(() -> container.getChildFragmentManager().findFragmentByTag("ConversationInfoFragment") == null
                && container.getChildFragmentManager().findFragmentByTag(ConversationFragment.TAG) == null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, com.renrofen.textme3.SignedInApp.find(main.getWindow().getDecorView(), View.class, v -> v.getId() == R.id.global_layout && v.isShown()));
        // Once both screens have closed, exactly one visible toolbar must remain.
        assertEquals(1, toolbarsShown(main.getWindow().getDecorView()));
    }

    /**
     * Counts shown Toolbars in the subtree: 1 for v itself if it is a shown Toolbar, plus the
     * recursive counts of its children when v is a ViewGroup. isShown also needs every ancestor to
     * be visible, so a visible toolbar under a hidden container counts 0. For example, a hidden
     * inbox bar plus a shown conversation bar gives 1.
     */
    private static int toolbarsShown(View v) {
        int shown = v instanceof android.support.v7.widget.Toolbar && v.isShown() ? 1 : 0;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            shown += toolbarsShown(((android.view.ViewGroup) v).getChildAt(i));
        }
        return shown;
    }

    /**
     * Reads one conversation as the given user via GET /event/{id}/?max=1 and returns the first
     * element of events.conversations; it throws if that array is empty, so it is used only while
     * the conversation exists.
     */
    private static JsonObject conversation(String token, String id) {
        return json(call("GET", "/event/" + id + "/?max=1", null, null, token)).getAsJsonObject("events")
                .getAsJsonArray("conversations").get(0).getAsJsonObject();
    }

    /**
     * The container sits two managers deep: the activity's manager holds MainSmartPhoneFragment,
     * whose child manager holds the container; a null at either level makes the cast or the next
     * call fail.
     */
    private static MainToolbarContainerFragment container(MainActivity main) {
        MainSmartPhoneFragment phone = (MainSmartPhoneFragment) main.getSupportFragmentManager().findFragmentByTag(MainSmartPhoneFragment.TAG);
        return (MainToolbarContainerFragment) phone.getChildFragmentManager().findFragmentByTag(MainToolbarContainerFragment.TAG);
    }

    /**
     * Returns the first view of the given type in a pre-order, depth-first walk, with no further
     * filter.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        return find(v, type, view -> true);
    }

    /**
     * Tests v itself before its children, then descends into each child in order and returns the
     * first match; returns null when nothing in the subtree matches.
     */
    private static <T extends View> T find(View v, Class<T> type, java.util.function.Predicate<T> which) {
        if (type.isInstance(v) && which.test(type.cast(v))) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            T found = find(((android.view.ViewGroup) v).getChildAt(i), type, which);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
