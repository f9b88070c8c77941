/*
 * Drives the call-forward screen end to end in the running app and checks each step against the
 * phone-number record kept by the local ApiServer. The single test walks an unpaid account through
 * the purchase offer and then marks the user premium on the server. It then saves a forward,
 * reloads the screen, clears the forward and finally tries a five-digit number. open() relaunches
 * the screen through a deep-link intent on the same activity controller and waits for its model.
 * Meanwhile the Otto subscription counts PhoneNumberProperties answers, so settle() can wait until
 * late answers from earlier screens stop.
 */
package com.renrofen.textme3.callforward;

import static com.renrofen.textme3.SignedInApp.find;
import static com.renrofen.textme3.SignedInApp.idle;
import static com.renrofen.textme3.SignedInApp.waitUntil;
import static com.renrofen.textme3.SignedInApp.save;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrofen.apiserver.ApiServer;
import com.renrofen.sdk.authentication.AccountHelper;
import com.renrofen.sdk.widget.NumpadLayout;
import com.renrofen.textme3.R;
import com.renrofen.textme3.SignedInApp;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.api.phoneNumber.response.PhoneNumberProperties;
import com.renrofen.textme3.callforward.fragment.CallForwardFragment;
import com.renrofen.textme3.callforward.model.CallForwardModel;
import com.renrofen.textme3.callforward.viewmodel.CallForwardViewModel;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.database.gen.PhoneNumber;
import com.renrofen.textme3.store.StoreFragment;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Call forwarding of the user's number, opened by the call_forward deep link: set to a number, kept over a
 * reload, cleared; a number too short is refused.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallForwardTest {

    /**
     * Set at the start of the test and read by open() and forward(), so neither may run before it
     * exists.
     */
    private SignedInApp app;

    @Test
    public void callForwardIsSetKeptClearedAndRefusesABadNumber() throws Exception {
        ApiServer server = ApiServer.start(ApiServer.DEFAULT_PORT);
        app = new SignedInApp("gus");
        // Must come before the first open(); otherwise no answers are counted and settle() returns
        // after a single quiet round.
        TextMeUp.getEventBus().register(this);
        // get(0) throws if the signed-in account has no stored number.
        PhoneNumber mine = DatabaseManager.getInstance(app.main).getPhoneNumberDao().loadAll().get(0);

        // Forwarding is premium: an account that has paid for nothing is offered the purchase, not the switch
        View offer = open(mine, false);
        // A Switch anywhere in the offer would mean the unpaid account reached the settings form.
        assertNull(find(offer, Switch.class, v -> true));
        // the offer is the stand-in's plan, with its price; its tap shows the store in the screen's place
        assertNotNull(find(offer, TextView.class, "Monthly number"));
        assertNotNull(find(offer, TextView.class, "$2.99 / month"));
        save(app.main.getWindow().getDecorView(), "call-forward-offer.png");
        // The offer's tappable element is found as the first LinearLayout that has a click
        // listener.
        find(offer, LinearLayout.class, View::hasOnClickListeners).performClick();
        // Both conditions are checked: the store fragment must be present and the offer view must
        // be detached from its parent.
        waitUntil(() -> app.find(StoreFragment.TAG) != null && offer.getParent() == null);
        // From here on the server reports premium, and the next open() waits until isPremium is
        // true, so a model left over from before cannot pass.
        server.setPremium("gus");

        View screen = open(mine, true);
        // its bar is titled, with a button going back
        android.support.v7.widget.Toolbar bar = find(screen, android.support.v7.widget.Toolbar.class, v -> true);
        // Title and navigation icon are checked in one assertion, so a failure does not tell which
        // of the two was wrong.
        assertTrue(app.main.getString(R.string.call_forwarding).equals(String.valueOf(bar.getTitle())) && bar.getNavigationIcon() != null);
        ((Switch) find(screen, Switch.class, v -> true)).setChecked(true);
        // Lets whatever the switch's change listener posted run before any digits are typed.
        idle();
        type(screen, "2125550100");
        find(screen, Button.class, app.main.getString(R.string.save)).performClick();
        // Stripping non-digits lets a formatted value still match; it also drops the quotes that
        // toString adds to a JSON string.
        waitUntil(() -> forward(mine).get("phone_number").toString().replaceAll("\\D", "").equals("2125550100"));
        save(app.main.getWindow().getDecorView(), "call-forward.png");

        // Reopening reads the settings back, so the checked switch reflects the saved forward and
        // not the previous view's state.
        screen = open(mine, true);
        assertTrue(((Switch) find(screen, Switch.class, v -> true)).isChecked());
        find(screen, null, app.main.getString(R.string.cancel)).performClick();
        // the app has its answer (which would refresh the next screen) before that screen opens
        CallForwardModel cleared = shown;
        waitUntil(() -> !cleared.loading && !forward(mine).get("enabled").getAsBoolean());
        screen = open(mine, true);
        assertFalse(((Switch) find(screen, Switch.class, v -> true)).isChecked());
        // Clearing also removes the number: the server's phone_number becomes JSON null.
        assertTrue(forward(mine).get("phone_number").isJsonNull());

        // A number too short is refused
        ((Switch) find(screen, Switch.class, v -> true)).setChecked(true);
        idle();
        // Five digits are refused; the wait below expects the call_forward_error toast, and the
        // server's enabled flag stays false.
        type(screen, "12345");
        find(screen, Button.class, app.main.getString(R.string.save)).performClick();
        waitUntil(() -> app.main.getString(R.string.call_forward_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forward(mine).get("enabled").getAsBoolean());
        // Its Cancel returns to the screen under it
        find(screen, Button.class, app.main.getString(R.string.cancel)).performClick();
        idle();
        // A view with no parent shows that the screen was removed.
        assertNull(screen.getParent());
    }

    /** The number properties answers the app's bus has carried: each screen fetches them again after a save. */
    private final AtomicInteger answers = new AtomicInteger();

    @Subscribe
    public void onPropertiesAnswer(PhoneNumberProperties properties) {
        // Only the count matters; the properties themselves are never inspected.
        answers.incrementAndGet();
    }

    /** Runs the main looper until no properties answer has come for 300 ms: an earlier screen's late answer would reset the new one. */
    private void settle() throws InterruptedException {
        // seen starts at -1, so at least one round always runs, and each round is 15 x 20 ms,
        // about 300 ms. For example, if an answer arrives during the first round, the counter has
        // moved and a second round runs. The loop ends after a round in which no answer came.
        for (int seen = -1; seen != answers.get(); ) {
            seen = answers.get();
            for (int i = 0; i < 15; i++) {
                idle();
                Thread.sleep(20);
            }
        }
    }

    /** The model of the screen open() opened last. */
    private CallForwardModel shown;

    /** Opens the screen through the call_forward deep link sent to the running app; waits for its properties. */
    private View open(PhoneNumber number, boolean premium) throws Exception {
        // Pause, new intent and resume deliver the link the way a running activity receives it.
        // The number is URL-encoded, so a leading + arrives as %2B rather than as a space.
        app.controller.pause().newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("textmeup://?action=call_forward&phone_number=" + URLEncoder.encode(number.getNumber(), "UTF-8")))).resume().postResume();
        idle();
        CallForwardFragment screen = (CallForwardFragment) app.main.getSupportFragmentManager().findFragmentByTag("CallForwardFragment");
        // The model is read once; the wait below watches this same instance's loading and premium
        // fields.
        CallForwardModel model = ViewModelProviders.of(screen).get(CallForwardViewModel.class).getModel().getValue();
        // Requiring the expected premium value as well keeps a stale answer from ending the wait
        // early.
        waitUntil(() -> !model.loading && model.isPremium() == premium);
        shown = model;
        settle();
        return screen.getView();
    }

    private static void type(View screen, String digits) {
        // Each character is entered by clicking the numpad button labelled with it, so every
        // character in digits needs a matching button.
        View numpad = find(screen, NumpadLayout.class, v -> true);
        for (char c : digits.toCharArray()) {
            find(numpad, Button.class, String.valueOf(c)).performClick();
        }
        idle();
    }

    /** The number's forward as the server keeps it. */
    private JsonObject forward(PhoneNumber number) {
        try {
            // substring(1) drops the stored number's first character to build the API path, so
            // "+12125550100" becomes "12125550100"; the request uses the signed-in user's token.
            return SignedInApp.json(SignedInApp.get("/api/phone-number/" + number.getNumber().substring(1) + "/",
                    AccountHelper.getAuthToken(app.main))).getAsJsonObject("call_forward");
        } catch (Exception e) {
            // Wrapping the exception in an AssertionError lets forward() be called inside
            // waitUntil lambdas.
            throw new AssertionError(e);
        }
    }
}
