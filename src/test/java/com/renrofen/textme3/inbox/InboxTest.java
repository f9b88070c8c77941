package com.renrofen.textme3.inbox;

import static com.renrofen.textme3.SignedInApp.find;
import static com.renrofen.textme3.SignedInApp.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renrofen.apiserver.ApiServer;
import com.renrofen.textme3.R;
import com.renrofen.textme3.SignedInApp;
import com.renrofen.textme3.activity.MainActivity;
import com.renrofen.textme3.adapter.inbox.InboxAdapter;
import com.renrofen.textme3.api.tml.ui.TMLViewHolder;
import com.renrofen.textme3.binding.BigListBinding;
import com.renrofen.textme3.binding.TmlInboxBinding;
import com.renrofen.textme3.session.CurrentUser;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The inbox job: conversations sync right after sign-in; a long press acts on a row; the settings' store row draws under them. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InboxTest {

    @BeforeClass
    public static void startApiServer() throws Exception {
        ApiServer.start(ApiServer.DEFAULT_PORT);
    }

    @After
    public void closeScreens() {
        SignedInApp.closeAll();
    }

    @Test
    public void syncedConversationsAreListedAndActedOn() throws Exception {
        String ivy = SignedInApp.signUp("ivy");
        String kim = SignedInApp.signUp("kim");
        SignedInApp.send(SignedInApp.signUp("jon"), "ivy", "Lunch at noon?");
        SignedInApp.send(kim, "ivy", "See you tonight");
        Thread.sleep(61_000);   // the rows then tell their time in minutes
        MainActivity main = SignedInApp.signIn("ivy");
        idleUntil(() -> find(main.getWindow().getDecorView(), TextView.class, t -> "See you tonight".contentEquals(t.getText())) != null);
        View decor = main.getWindow().getDecorView();

        // Its ad slot asks the ad stand-in for a native ad of the settings' inbox unit; after no fill the rows stay
        String unit = SignedInApp.json(SignedInApp.call("GET", "/api/settings/", null, null, ivy)).getAsJsonObject("ad_units_config").get("inbox").getAsString();
        idleUntil(() -> ShadowLog.getLogsForTag("MoPubNative").stream().anyMatch(l -> l.msg.equals("request " + unit + ": no fill")));
        idleUntil(() -> true);
        SignedInApp.savePng(main, "inbox");
        assertNotNull(find(decor, TextView.class, t -> "See you tonight".contentEquals(t.getText())));
        assertNotNull(find(decor, TextView.class, t -> "Lunch at noon?".contentEquals(t.getText())));
        assertEquals("1 min ago", ((TextView) row(decor, "kim").findViewById(R.id.conversation_date)).getText().toString());

        // kim's row is first (newest): its sheet marks it read, then pins it
        assertEquals(View.VISIBLE, row(decor, "kim").findViewById(R.id.unread_marker).getVisibility());
        sheetAction(main, "kim", R.id.inbox_item_menu_mark_as_read);
        idleUntil(() -> row(decor, "kim").findViewById(R.id.unread_marker).getVisibility() != View.VISIBLE);
        idleUntil(() -> serverShows(kim, "\"read\""));
        sheetAction(main, "kim", R.id.inbox_item_menu_pin);
        View pin = sheetAction(main, "kim", 0).findViewById(R.id.inbox_item_menu_pin);
        assertEquals(main.getString(R.string.inbox_item_unpin), ((TextView) pin).getText().toString());
        pin.performClick();

        // jon's conversation is deleted: gone here, and the server no longer serves it to ivy
        sheetAction(main, "jon", R.id.inbox_item_menu_delete);
        idleUntil(() -> row(decor, "jon") == null);
        idleUntil(() -> !serverShows(ivy, "Lunch at noon?"));
        assertNotNull(row(decor, "kim"));

        // The settings' store row draws last: a big list tints its icon, an inbox row aligns its call to action
        ViewDataBinding bigList = settingsRow(decor, "{\"layout\":\"big_list\",\"icon\":{\"tint_color\":\"#FF0000\"}}");
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP), ((BigListBinding) bigList).imageView.getColorFilter());
        ViewDataBinding inbox = settingsRow(decor, "{\"layout\":\"inbox\",\"cta\":{\"text\":\"Go\",\"gravity\":\"center\"}}");
        assertEquals(Gravity.CENTER, ((TmlInboxBinding) inbox).titleText.getGravity());
    }

    /** The user's sync on the stand-in holds the text. */
    private static boolean serverShows(String token, String text) {
        try {
            return SignedInApp.call("GET", "/event/", null, null, token).contains(text);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The settings' store row, given as JSON, drawn last in the inbox. */
    private static ViewDataBinding settingsRow(View decor, String json) {
        ReflectionHelpers.setField(CurrentUser.getCurrentUser().getSettingsFromApp(), "inboxStoreLayout", new Gson().fromJson(json, StoreLayoutResponse.class));
        RecyclerView list = find(decor, RecyclerView.class, v -> v.getAdapter() instanceof InboxAdapter);
        list.getAdapter().notifyDataSetChanged();
        SignedInApp.layout(decor);
        return ((TMLViewHolder) list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1)).binding;
    }

    private static View row(View decor, String title) {
        TextView name = find(decor, TextView.class, t -> t.getId() == R.id.title && title.contentEquals(t.getText()));
        return name == null ? null : (View) name.getParent().getParent();
    }

    /** Long-presses the row and clicks the sheet's action (none for 0); returns the sheet's view. */
    private static View sheetAction(MainActivity main, String title, int action) {
        idleUntil(() -> row(main.getWindow().getDecorView(), title) != null);
        row(main.getWindow().getDecorView(), title).performLongClick();
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("InboxItemBottomSheet") != null);
        View sheet = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("InboxItemBottomSheet")).getView();
        if (action != 0) {
            sheet.findViewById(action).performClick();
            idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("InboxItemBottomSheet") == null);
        }
        return sheet;
    }
}
