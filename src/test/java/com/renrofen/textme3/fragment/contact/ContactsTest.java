/*
 * Exercises the contacts screens against a fake contacts provider registered per test, with
 * contacts permissions granted first and users signed in through SignedInApp against a local
 * ApiServer. The contacts list lives in the toolbar container's child manager. Contact details,
 * the account picker and conversations are pushed on the main phone fragment's own child manager,
 * so tests look them up there. Each step waits with waitUntil or idleUntil for a fragment to
 * appear or leave, then idles the paused main looper before touching its views. After every test,
 * SignedInApp.closeAll runs.
 */
package com.renrofen.textme3.fragment.contact;

import static com.renrofen.textme3.SignedInApp.png;
import static com.renrofen.textme3.SignedInApp.signIn;
import static com.renrofen.textme3.SignedInApp.signUp;
import static com.renrofen.textme3.SignedInApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.renrofen.apiserver.ApiServer;
import com.renrofen.sdk.model.contact.AppContact;
import com.renrofen.sdk.model.contact.DeviceContact;
import com.renrofen.sdk.model.contact.TestContactsProvider;
import com.renrofen.sdk.widget.chips.RecipientEditTextView;
import com.renrofen.textme3.R;
import com.renrofen.textme3.activity.InCallActivity;
import com.renrofen.textme3.activity.MainActivity;
import com.renrofen.textme3.fragment.MainSmartPhoneFragment;
import com.renrofen.textme3.fragment.ConversationFragment;
import com.renrofen.textme3.fragment.MainToolbarContainerFragment;
import com.renrofen.textme3.SignedInApp;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** The drawer's contacts: the address book, its search, a contact's details, linking and unlinking an app account. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactsTest {

    /**
     * Started once per class; sign-ups, number choices and event checks all go to this server.
     */
    @BeforeClass
    public static void startApiServer() throws Exception {
        ApiServer.start(ApiServer.DEFAULT_PORT);
    }

    @After
    public void closeScreens() {
        // Runs after every test, whether it passed or failed.
        SignedInApp.closeAll();
    }

    @Test
    public void listSearchDetailsAndAccountLinks() throws Exception {
        // Both permissions are granted before anything reads or writes the provider. The list, the
        // search and account linking all use it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // Each test registers a new provider and fills it. The list counts below depend on exactly
        // these contacts.
        TestContactsProvider contacts = TestContactsProvider.register();
        contacts.addContact("Ann Lee", "+15550001111");
        contacts.addContact("Bob Ray", "+15550002222");
        signUp("zed");
        MainActivity main = signIn("zed");
        AppContact.create(main, "42", "annie", 0); // an app user the address book already holds

        // getChildAt(1) expects the NavigationView as the drawer layout's second child; otherwise
        // the cast throws.
        NavigationView drawer = (NavigationView) ((android.support.v4.widget.DrawerLayout) main.findViewById(R.id.drawer_layout)).getChildAt(1);
        // Performs the drawer menu action with id 112 directly, without opening the drawer. The
        // wait below expects the contacts fragment.
        drawer.getMenu().performIdentifierAction(112, 0);
        MainSmartPhoneFragment phone = (MainSmartPhoneFragment) main.getSupportFragmentManager().findFragmentByTag(MainSmartPhoneFragment.TAG);
        MainToolbarContainerFragment container = (MainToolbarContainerFragment) phone.getChildFragmentManager().findFragmentByTag(MainToolbarContainerFragment.TAG);
        waitUntil(() -> container.getChildFragmentManager().findFragmentByTag(ContactsFragment.TAG) != null);
        // waitUntil only sees the fragment attached, so pending main-looper work is drained before
        // the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = container.getChildFragmentManager().findFragmentByTag(ContactsFragment.TAG).getView().findViewById(android.R.id.list);
        assertEquals(3, list.getCount()); // Ann, Bob and the app user's own entry
        png(main.getWindow().getDecorView(), "contacts");

        MenuItem search = ((Toolbar) container.getView().findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("bo", false);
        assertEquals(1, list.getCount());
        ((SearchView) search.getActionView()).setQuery("", false);
        assertEquals(3, list.getCount());

        // Row 0 is Ann, as the +15550001111 checks that follow require.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Details open on the phone fragment's child manager, above the container, so they are
        // found there.
        FragmentManager top = phone.getChildFragmentManager();
        waitUntil(() -> top.findFragmentByTag(ContactDetailFragment.TAG) != null);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment details = top.findFragmentByTag(ContactDetailFragment.TAG);
        png(main.getWindow().getDecorView(), "contact-details");
        // Each number gets action views tagged CALL_ or TEXT_ plus the number. Calling must start
        // InCallActivity with the number in EXTRA_DESTINATION.
        details.getView().findViewWithTag("CALL_+15550001111").performClick();
        // getNextStartedActivity consumes the recorded start, so the text action's intent is the
        // next one read.
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(InCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("+15550001111", call.getStringExtra("EXTRA_DESTINATION"));
        details.getView().findViewWithTag("TEXT_+15550001111").performClick();
        // The text action starts an smsto: intent for Ann's number.
        assertEquals("smsto:+15550001111", shadowOf(main).getNextStartedActivity().getDataString());

        // link the app account to Ann
        details.getView().findViewById(R.id.card_view_textme).performClick();
        waitUntil(() -> top.findFragmentByTag(AppAccountPickerFragment.TAG) != null);
        shadowOf(Looper.getMainLooper()).idle();
        // The picker and its list are on the same manager as the details.
        ListView accounts = top.findFragmentByTag(AppAccountPickerFragment.TAG).getView().findViewById(R.id.listContainer);
        // The first account row is annie, the only app contact created.
        accounts.performItemClick(accounts.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Read again from the provider, so the link is checked where it is stored, not only on
        // screen.
        DeviceContact ann = DeviceContact.search(main, DeviceContact.SearchField.NAME, "Ann").get(0);
        assertEquals("annie", ann.getAppContacts().get(0).getUserName());
        // Once linked, the details offer unlinking.
        assertTrue(top.findFragmentByTag(ContactDetailFragment.TAG).getView().findViewById(R.id.card_view_unlink).isShown());
        // back on the list, Ann (with her account) and Bob show once each, every row a contact whose details open
        main.onBackPressed();
        waitUntil(() -> top.findFragmentByTag(ContactDetailFragment.TAG) == null);
        // 2 rows, because annie's own entry now belongs to Ann's row.
        assertListed(main, list, 2);
        png(main.getWindow().getDecorView(), "contacts-linked");

        // and unlink it, from Ann's details opened again: the app user's own entry is back on the list
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitUntil(() -> top.findFragmentByTag(ContactDetailFragment.TAG) != null);
        shadowOf(Looper.getMainLooper()).idle();
        // Unlinking first asks for confirmation in a dialog.
        top.findFragmentByTag(ContactDetailFragment.TAG).getView().findViewById(R.id.card_view_unlink).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.button_validate)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The provider no longer holds an app account for Ann.
        assertTrue(DeviceContact.search(main, DeviceContact.SearchField.NAME, "Ann").get(0).getAppContacts().isEmpty());
        waitUntil(() -> top.findFragmentByTag(ContactDetailFragment.TAG) == null); // the unlink closes the details
        // With the link gone, annie's entry is a row again, giving 3.
        assertListed(main, list, 3);
    }

    /**
     * Drains the looper so the list reflects the change first. Then every row's item id must
     * resolve to a contact through DeviceContact.fromContactId.
     */
    private static void assertListed(MainActivity main, ListView list, int count) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, list.getCount());
        for (int i = 0; i < count; i++) {
            assertTrue(DeviceContact.fromContactId(main, list.getItemIdAtPosition(i)) != null);
        }
    }

    @Test
    public void aPersonTypedOnTheComposeScreenIsOfferedFromTheAddressBookPickedAndMessaged() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        TestContactsProvider contacts = TestContactsProvider.register();
        // The string from signUp is eva's caller value for SignedInApp.call. chooseNumber gives
        // her a number, and her address-book entry stores it.
        String eva = signUp("eva");
        String evaNumber = SignedInApp.chooseNumber(eva);
        contacts.addContact("Eva Moss", evaNumber);
        contacts.addContact("Bob Ray", "+15550002222");
        signUp("yan");
        MainActivity main = signIn("yan");
        // Waits until the floating action button is shown before clicking it. The next wait
        // expects a recycler with an adapter.
        SignedInApp.idleUntil(() -> main.findViewById(R.id.floating_action_button) != null && main.findViewById(R.id.floating_action_button).isShown());
        main.findViewById(R.id.floating_action_button).performClick();
        SignedInApp.idleUntil(() -> main.findViewById(R.id.recycler_view) != null && ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter() != null);
        RecyclerView people = main.findViewById(R.id.recycler_view);
        // Before typing, both address-book people are offered.
        assertEquals(2, people.getAdapter().getItemCount());
        RecipientEditTextView to = main.findViewById(R.id.recipients);
        to.setText("Ev");
        // "Ev" leaves only Eva. Both the adapter count and the laid-out child count must be 1, so
        // child 0 is her row.
        SignedInApp.idleUntil(() -> people.getAdapter().getItemCount() == 1 && people.getChildCount() == 1);
        View row = people.getChildAt(0);
        // A height above 0 shows her name is laid out, not just bound.
        assertTrue(SignedInApp.find(row, android.widget.TextView.class, t -> "Eva Moss".contentEquals(t.getText())).getHeight() > 0);
        SignedInApp.savePng(main, "compose-contacts");
        // Sends a down and an up 10 px inside the row, through the recycler's own touch handling,
        // as a finger tap would.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            people.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, row.getX() + 10, row.getY() + 10, 0));
        }
        // The first recipient chip must carry Eva's number as its destination.
        assertEquals(evaNumber, to.getRecipients(false)[0].getEntry().getDestination());
        ((EditText) main.findViewById(R.id.message_input)).setText("Hello Eva");
        main.findViewById(R.id.btn_done).performClick();
        // Polls Eva's events on the server until the message arrives.
        SignedInApp.idleUntil(() -> SignedInApp.call("GET", "/event/", null, null, eva).contains("Hello Eva"));
    }

    @Test
    public void messageOnANumberAndOnAnAppAccountOpensTheConversationInFrontAndBackReturnsToTheDetails() throws Exception {
        // Same setup as above: permissions, then a new provider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        TestContactsProvider contacts = TestContactsProvider.register();
        String ann = signUp("ann");
        String annNumber = SignedInApp.chooseNumber(ann);
        // addContact returns Ann's raw contact id, used below to link her account.
        long annRaw = contacts.addContact("Ann Lee", annNumber);
        SignedInApp app = new SignedInApp("zoe"); // with a number of her own, which the conversation is started from
        // Asks the server for a conversation with recipients=ann and reads its recipient field as
        // Ann's account id.
        String annId = SignedInApp.json(SignedInApp.call("GET", "/event/conversation/?recipients=ann", null, null, app.token)).get("recipient").getAsString();
        AppContact.create(app.main, annId, "ann", annRaw); // Ann's app account, linked to her
        NavigationView drawer = (NavigationView) ((android.support.v4.widget.DrawerLayout) app.main.findViewById(R.id.drawer_layout)).getChildAt(1);
        drawer.getMenu().performIdentifierAction(112, 0);
        // Details and conversations are pushed on this manager, the phone fragment's children.
        FragmentManager top = app.main.getSupportFragmentManager().findFragmentByTag(MainSmartPhoneFragment.TAG).getChildFragmentManager();

        // Two rounds: the first texts Ann's number, the second her linked account, whose action
        // tag is TEXT_# plus the account id.
        for (String tag : new String[]{"TEXT_" + annNumber, "TEXT_#" + annId}) {
            // The container and list are looked up again each round, after the previous round's
            // Backs.
            waitUntil(() -> app.container().getChildFragmentManager().findFragmentByTag(ContactsFragment.TAG) != null);
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = app.container().getChildFragmentManager().findFragmentByTag(ContactsFragment.TAG).getView().findViewById(android.R.id.list);
            // Row 0 is Ann, the only address-book contact.
            list.performItemClick(list.getChildAt(0), 0, 0);
            // Waits for the details and their view, since the action is looked up by tag in that
            // view.
            waitUntil(() -> top.findFragmentByTag(ContactDetailFragment.TAG) != null && top.findFragmentByTag(ContactDetailFragment.TAG).getView() != null);
            top.findFragmentByTag(ContactDetailFragment.TAG).getView().findViewWithTag(tag).performClick();
            // The text action starts an activity. That intent is redelivered to the running
            // MainActivity as a new intent, in the order Android uses.
            app.controller.pause().newIntent(shadowOf(app.main).getNextStartedActivity()).resume().postResume();
            // the conversation opens in front of the details, and a text sent there reaches Ann
            SignedInApp.idleUntil(() -> top.getBackStackEntryCount() > 0 && ConversationFragment.TAG.equals(top.getBackStackEntryAt(top.getBackStackEntryCount() - 1).getName())
                    && top.findFragmentByTag(ConversationFragment.TAG).getView() != null && top.findFragmentByTag(ConversationFragment.TAG).getView().findViewById(R.id.message_input).isShown());
            // The conversation must be on top of the back stack with its input shown before this
            // view is taken.
            View conversation = top.findFragmentByTag(ConversationFragment.TAG).getView();
            ((EditText) conversation.findViewById(R.id.message_input)).setText("Hello by " + tag);
            // Sends the text typed into the conversation's input.
            conversation.findViewById(R.id.btn_done).performClick();
            // Waits until Ann's events hold the text and the message status starts with the app's
            // sent string.
            SignedInApp.idleUntil(() -> SignedInApp.call("GET", "/event/", null, null, ann).contains("Hello by " + tag)
                    && SignedInApp.find(conversation, android.widget.TextView.class, t -> t.getId() == R.id.message_status && t.getText().toString().startsWith(app.main.getString(R.string.sent))) != null);
            // shown as the user's own (the user's contact is its sender)
            assertTrue(com.renrofen.textme3.database.DatabaseManager.getInstance(app.main).getMessageDao().queryBuilder()
                    .where(com.renrofen.textme3.database.gen.MessageDao.Properties.Body.eq("Hello by " + tag)).unique().getSender().isCurrentUser(app.main));
            // Separate screenshot names for the number round and the account round.
            SignedInApp.savePng(app.main, tag.contains("#") ? "contact-message-account" : "contact-message");
            // Back returns to the details, Back again to the list
            app.main.onBackPressed();
            // The first Back removes only the conversation; the details must still be shown.
            SignedInApp.idleUntil(() -> top.findFragmentByTag(ConversationFragment.TAG) == null);
            assertTrue(top.findFragmentByTag(ContactDetailFragment.TAG).getView().isShown());
            app.main.onBackPressed();
            SignedInApp.idleUntil(() -> top.findFragmentByTag(ContactDetailFragment.TAG) == null);
            // The second Back closes the details, leaving the contacts list as the container's
            // current fragment.
            assertEquals(ContactsFragment.TAG, app.container().getCurrentFragmentTag());
        }
    }
}
