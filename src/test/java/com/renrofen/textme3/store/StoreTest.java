/*
 * Drives the signed-in app under Robolectric against a local ApiServer and a PlayBilling bound
 * before each test, through the store, the in-app store, the rate finder and the data product
 * screens. Each step finds a fragment by its TAG, waits with SignedInApp.idleUntil until it and
 * its view exist, clicks through it and saves a screenshot. Outcomes are checked through the
 * server's /api/settings/ body, the app's current user, or Robolectric's captured log lines. The
 * server starts once for the class, while PlayBilling is created and bound anew for every test.
 */
package com.renrofen.textme3.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renrofen.apiserver.ApiServer;
import com.renrofen.apiserver.PlayBilling;
import com.renrofen.textme3.R;
import com.renrofen.textme3.SignedInApp;
import com.renrofen.textme3.StartApp;
import com.renrofen.textme3.billing.BillingProcessor;
import com.renrofen.textme3.fragment.RateFinderFragment;
import com.renrofen.textme3.fragment.sponsoredData.SponsoredDataProductsFragment;
import com.renrofen.textme3.fragment.sponsoredData.SponsoredDataTranscationStatusFragment;
import com.renrofen.textme3.session.CurrentUser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;

/** The store lists the stand-in's products with Play's prices; a purchase ends unpaid, or once paid credits the account; rates and data products. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StoreTest {

    @BeforeClass
    public static void startApiServer() throws Exception {
        // Started once for the whole class; each test signs in a different user, so one test's
        // credits and settings do not carry into another's checks.
        ApiServer.start(ApiServer.DEFAULT_PORT);
    }

    private PlayBilling play;

    @Before
    public void bindPlayBilling() {
        // The bound instance is kept so a test can mark a product paid before buying it.
        play = StartApp.bindPlayBilling(new PlayBilling());
    }

    @Test
    public void storeListsProductsWithPricesAndAPurchaseGrantsNothing() throws Exception {
        SignedInApp user = new SignedInApp("sam", false);
        // Balance before buying, kept as the matched digits so the unpaid purchase can be checked
        // to leave it exactly unchanged.
        String credits = credits(user.get("/api/settings/"));
        user.link("action=store");
        // Waits for both the fragment and its view, since the findViewById call below fails on a
        // fragment whose view is not made yet.
        SignedInApp.idleUntil(() -> user.find(StoreFragment.TAG) != null && ((StoreFragment) user.find(StoreFragment.TAG)).getView() != null);
        RecyclerView list = ((StoreFragment) user.find(StoreFragment.TAG)).getView().findViewById(R.id.recycler_view);
        // Three items from the server and at least one row laid out, so getChildAt(0) below is not
        // null.
        SignedInApp.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0);
        SignedInApp.png(user.main.getWindow().getDecorView(), "store");
        // texts joins every TextView's text, each followed by a space, so contains finds the price
        // among all the rows' text.
        assertTrue(texts(list).contains("$0.99"));

        list.getChildAt(0).performClick();
        SignedInApp.idleUntil(() -> user.find(InAppProductDetailFragment.TAG) != null && ((InAppProductDetailFragment) user.find(InAppProductDetailFragment.TAG)).getView() != null);
        SignedInApp.savePng(user.main, "store-product");
        ((InAppProductDetailFragment) user.find(InAppProductDetailFragment.TAG)).getView().findViewById(R.id.product_buy).performClick();
        // No product was marked paid, so the purchase fails; the test waits for the app's log line
        // under tag "b" that reports this billing error.
        SignedInApp.idleUntil(() -> ShadowLog.getLogsForTag("b").stream().anyMatch(l -> l.msg.contains("Billing error: 101")));
        // Nothing ended up owned and the server's credits did not move: an unpaid purchase grants
        // nothing.
        assertTrue(BillingProcessor.getInstance().getProducts(false).values().stream().noneMatch(BillingProcessor.getInstance()::isOwnedProduct));
        assertEquals(credits, credits(user.get("/api/settings/")));
    }

    @Test
    public void aPaidPurchaseSendsOneReceiptAndCreditsTheAccount() throws Exception {
        SignedInApp user = new SignedInApp("pam", false);
        // Marked before the purchase so PlayBilling answers this product's purchase as paid.
        play.markPaid("credits_100");
        DrawerLayout drawer = user.main.findViewById(R.id.drawer_layout);
        // The drawer opens without animation, and the next line fires the menu item with
        // identifier 113 straight from the menu, which opens InAppStoreFragment.
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) drawer.getChildAt(1)).getMenu().performIdentifierAction(113, 0);
        SignedInApp.idleUntil(() -> user.find(InAppStoreFragment.TAG) != null && ((InAppStoreFragment) user.find(InAppStoreFragment.TAG)).getView() != null);
        RecyclerView list = ((InAppStoreFragment) user.find(InAppStoreFragment.TAG)).getView().findViewById(R.id.recycler_view);
        // Exactly three rows laid out, so the loop below can look at every one of them.
        SignedInApp.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        // The spaces on both sides make this match a row whose text reads "Get 100 credits" (texts
        // adds the trailing space) but not one reading "1100 credits".
        for (int i = 0; i < 3; i++) if (texts(list.getChildAt(i)).contains(" 100 credits ")) list.getChildAt(i).performClick();
        SignedInApp.idleUntil(() -> user.find(InAppProductDetailFragment.TAG) != null && ((InAppProductDetailFragment) user.find(InAppProductDetailFragment.TAG)).getView() != null);
        ((InAppProductDetailFragment) user.find(InAppProductDetailFragment.TAG)).getView().findViewById(R.id.product_buy).performClick();
        // The server's answer closes the product screen over the list
        SignedInApp.idleUntil(() -> user.find(InAppProductDetailFragment.TAG) == null);
        // The detail screen is gone, so the server has answered the purchase.
        SignedInApp.savePng(user.main, "store-paid");
        // The server's balance is exactly 100 after buying credits_100.
        assertEquals("100", credits(user.get("/api/settings/")));
        // The answer's reload_settings link reads the user again: the app shows the new balance
        SignedInApp.idleUntil(() -> CurrentUser.getCurrentUser().getBalance() == 100);
        // One receipt went: a second of the same purchase would have been refused
        assertEquals(1, ShadowLog.getLogsForTag("StoreManager").stream().filter(l -> l.msg.equals("SUCCESS") || l.msg.equals("ERROR")).count());
    }

    @Test
    public void rateFinderAndSponsoredData() throws Exception {
        SignedInApp user = new SignedInApp("rae", false);
        user.link("action=rate_finder");
        SignedInApp.idleUntil(() -> user.find(RateFinderFragment.TAG) != null && ((RateFinderFragment) user.find(RateFinderFragment.TAG)).getView() != null);
        android.view.View finder = ((RateFinderFragment) user.find(RateFinderFragment.TAG)).getView();
        TextView rate = finder.findViewById(R.id.textViewCallPrice);
        ((EditText) finder.findViewById(R.id.editTextPhoneNumber)).setText("+1 415 555 0100");
        // Each number is validated in turn and the price field awaited; the expected leading
        // figure differs by destination (2 for the +1 number, 5 for the +44 one), so the second
        // wait proves the field was refreshed rather than left from the first lookup.
        finder.findViewById(R.id.button_validate).performClick();
        SignedInApp.idleUntil(() -> rate.getText().toString().startsWith("2 "));
        ((EditText) finder.findViewById(R.id.editTextPhoneNumber)).setText("+44 7700 900123");
        finder.findViewById(R.id.button_validate).performClick();
        SignedInApp.idleUntil(() -> rate.getText().toString().startsWith("5 "));
        SignedInApp.savePng(user.main, "rate-finder");
        user.main.onBackPressed(); // back to the inbox under it
        SignedInApp.idleUntil(() -> user.find(RateFinderFragment.TAG) == null);

        user.link("action=data");
        SignedInApp.idleUntil(() -> user.find(SponsoredDataProductsFragment.TAG) != null && ((SponsoredDataProductsFragment) user.find(SponsoredDataProductsFragment.TAG)).getView() != null);
        ListView data = ((SponsoredDataProductsFragment) user.find(SponsoredDataProductsFragment.TAG)).getView().findViewById(R.id.listContainer);
        // Two data products from the server; the first item must be a non-empty String.
        SignedInApp.idleUntil(() -> data.getAdapter().getCount() == 2);
        assertFalse(((String) data.getAdapter().getItem(0)).isEmpty());
        // A purchase's status takes the list's place; its OK returns to the list, Back to the inbox
        data.performItemClick(data.getChildAt(0), 0, 0);
        SignedInApp.idleUntil(() -> user.find(SponsoredDataTranscationStatusFragment.TAG) != null && !user.find(SponsoredDataProductsFragment.TAG).isAdded());
        SignedInApp.savePng(user.main, "data-status");
        // It reads title, message, balance, then OK, clear of the screen's edge
        android.view.View status = ((SponsoredDataTranscationStatusFragment) user.find(SponsoredDataTranscationStatusFragment.TAG)).getView();
        // texts walks the view tree depth-first, so equality means no other TextView in the status
        // screen shows text and the tree order is title, message, balance, then the close button,
        // whose text is OK because a Button is a TextView.
        assertEquals(texts(status.findViewById(R.id.transaction_status)) + texts(status.findViewById(R.id.further_instructions))
                + texts(status.findViewById(R.id.balance_status)) + "OK ", texts(status));
        assertTrue(status.findViewById(R.id.transaction_status).getLeft() > 0);
        // The close button brings the product list back; Back from the list then removes it as
        // well.
        status.findViewById(R.id.close_button).performClick();
        SignedInApp.idleUntil(() -> user.find(SponsoredDataTranscationStatusFragment.TAG) == null && user.find(SponsoredDataProductsFragment.TAG).isAdded());
        user.main.onBackPressed();
        SignedInApp.idleUntil(() -> user.find(SponsoredDataProductsFragment.TAG) == null);
    }

    @Test
    public void aDataPurchaseAnsweredWhileTheAppIsAwayShowsItsStatusOnReturn() throws Exception {
        SignedInApp user = new SignedInApp("ray", false);
        user.link("action=data");
        SignedInApp.idleUntil(() -> user.find(SponsoredDataProductsFragment.TAG) != null && ((SponsoredDataProductsFragment) user.find(SponsoredDataProductsFragment.TAG)).getView() != null);
        ListView data = ((SponsoredDataProductsFragment) user.find(SponsoredDataProductsFragment.TAG)).getView().findViewById(R.id.listContainer);
        SignedInApp.idleUntil(() -> data.getAdapter().getCount() == 2);
        data.performItemClick(data.getChildAt(0), 0, 0);
        // Pause, state saving and stop all run before the server answers, so the status fragment
        // is added while the activity is stopped.
        user.controller.pause().saveInstanceState(new android.os.Bundle()).stop(); // the user leaves before the answer
        // The status fragment exists while the activity is stopped; whether it shows is checked
        // only after start and resume.
        SignedInApp.idleUntil(() -> user.find(SponsoredDataTranscationStatusFragment.TAG) != null);
        user.controller.start().resume();
        SignedInApp.idleUntil(() -> ((SponsoredDataTranscationStatusFragment) user.find(SponsoredDataTranscationStatusFragment.TAG)).getView().isShown());
    }

    /**
     * Pulls the digits after "credits": from the settings JSON text, e.g. {"credits":100,...}
     * gives "100"; when absent the assertion fails with the whole settings body as its message.
     */
    private static String credits(String settings) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"credits\":(\\d+)").matcher(settings);
        assertTrue(settings, m.find());
        return m.group(1);
    }

    /**
     * A TextView, and so also an EditText or Button, gives its text plus one space; a ViewGroup
     * gives its children's texts in child order; any other view gives an empty string.
     */
    private static String texts(android.view.View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder out = new StringBuilder();
        // The instanceof test sits in the loop condition, so a view that is neither a TextView nor
        // a ViewGroup skips the loop and yields "".
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
