/*
 * Drives a new user through choosing a first phone number, then changing and recolouring it, all
 * against the local API server. The test acts only through the UI: it clicks list rows and colour
 * circles and waits between steps. It checks each result in two places, the local PhoneNumber
 * records and the server's /api/phone-number/ answer. pickerList and collect are the helpers: the
 * first waits until the picker's list has rows, the second gathers the colour circles of a dialog.
 */
package com.renrofen.textme3.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renrofen.apiserver.ApiServer;
import com.renrofen.apiserver.PlayBilling;
import com.renrofen.sdk.widget.color.ColorPickerCircle;
import com.renrofen.textme3.R;
import com.renrofen.textme3.SignedInApp;
import com.renrofen.textme3.StartApp;
import com.renrofen.textme3.database.gen.PhoneNumber;
import com.renrofen.textme3.fragment.phone.MyPhoneNumberListFragment;
import com.renrofen.textme3.fragment.phone.PhoneNumberDetailsFragment;
import com.renrofen.textme3.fragment.phone.PhoneNumberPickerFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * A new user's first number: the picker lists the stand-in's numbers of the user's country, the picked one is
 * chosen and shown in My numbers; changing it lists numbers of its area code and the second choice is refused;
 * its colour is changed on the API too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class PhoneNumberPickerTest {

    /**
     * Runs once for the class, so every test in it talks to the same server on the default port.
     */
    @BeforeClass
    public static void startApiServer() throws Exception {
        ApiServer.start(ApiServer.DEFAULT_PORT);
    }

    /**
     * Runs before each test, so the app has a PlayBilling bound before any screen that may need it
     * opens.
     */
    @Before
    public void bindPlayBilling() {
        StartApp.bindPlayBilling(new PlayBilling());
    }

    @Test
    public void picksANumberShowsItRefusesASecondAndRecoloursIt() throws Exception {
        SignedInApp user = new SignedInApp("nina", false);
        // The deep link opens the number picker straight away, without going through the drawer.
        user.link("action=new_phonenumber");
        ListView numbers = pickerList(user);
        SignedInApp.png(user.main.getWindow().getDecorView(), "number-picker");
        // Picker rows are plain strings, so the first row's number can be compared as text with
        // the stored and listed numbers.
        String first = (String) numbers.getAdapter().getItem(0);
        // The failure message is the number itself, so a wrong country prefix shows in the report.
        assertTrue(first, first.startsWith("+1"));
        numbers.performItemClick(null, 0, 0);
        // The choice counts as made only once a local PhoneNumber record with that exact number
        // exists.
        SignedInApp.idleUntil(() -> PhoneNumber.findByNumber(user.main, first) != null);

        ((NavigationView) ((DrawerLayout) user.main.findViewById(R.id.drawer_layout)).getChildAt(1)).getMenu().performIdentifierAction(116, 0); // My numbers
        SignedInApp.idleUntil(() -> user.find(MyPhoneNumberListFragment.TAG) != null);
        ListView mine = ((MyPhoneNumberListFragment) user.find(MyPhoneNumberListFragment.TAG)).getView().findViewById(R.id.listContainer);
        SignedInApp.idleUntil(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 1);
        // endsWith, not equals: the row may carry text before the number.
        assertTrue(((String) mine.getAdapter().getItem(0)).endsWith(first));

        mine.performItemClick(null, 0, 0);
        SignedInApp.idleUntil(() -> user.find(PhoneNumberDetailsFragment.TAG) != null);
        ListView actions = ((PhoneNumberDetailsFragment) user.find(PhoneNumberDetailsFragment.TAG)).getView().findViewById(R.id.listContainer);
        // Row 2 of the details list is the change action. Row 0 (used below) is the colour.
        actions.performItemClick(null, 2, 2); // change the number
        ListView others = pickerList(user);
        // Characters 2 to 4 are the three digits after "+1": for "+12125550100" the area is "212".
        String area = first.substring(2, 5);
        assertTrue(others.getAdapter().getItem(0) + " is not in area " + area, ((String) others.getAdapter().getItem(0)).startsWith("+1" + area));
        others.performItemClick(null, 0, 0);
        SignedInApp.idleUntil(() -> "Unable to choose this number".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The refused second choice must leave exactly one stored number.
        assertEquals(1, PhoneNumber.getAll(user.main).size());

        actions.performItemClick(null, 0, 0); // its colour
        SignedInApp.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog colours = ShadowDialog.getLatestDialog();
        List<View> circles = new java.util.ArrayList<>();
        collect(colours.getWindow().getDecorView(), circles);
        // Every colour circle in the dialog is counted, in layout order. Index 0 is the circle
        // clicked next.
        assertEquals(17, circles.size());
        circles.get(0).performClick(); // AMBER, the first by name
        SignedInApp.idleUntil(() -> {
            try {
                // user.get throws checked exceptions, which a condition lambda cannot, so they are
                // rethrown as AssertionError and fail the test.
                return user.get("/api/phone-number/").contains("\"color\":\"AMBER\"");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("AMBER", PhoneNumber.findByNumber(user.main, first).getColor());

        actions.performItemClick(null, 0, 0); // its colour again, right away
        // Waits for a dialog other than the first one, so the second click cannot land on the old,
        // dismissed dialog.
        SignedInApp.idleUntil(() -> ShadowDialog.getLatestDialog() != colours && ShadowDialog.getLatestDialog().isShowing());
        SignedInApp.png(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "number-colour-again");
        circles.clear();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), circles);
        circles.get(1).performClick();
        // Circle 1's colour name is not hard-coded. The test waits until the stored colour has
        // moved off AMBER and then reads whatever it became.
        SignedInApp.idleUntil(() -> !"AMBER".equals(PhoneNumber.findByNumber(user.main, first).getColor()));
        String second = PhoneNumber.findByNumber(user.main, first).getColor();
        SignedInApp.idleUntil(() -> {
            try {
                // The server must report the same colour that was stored locally.
                return user.get("/api/phone-number/").contains("\"color\":\"" + second + "\"");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Waits for the picker fragment and its view, then for at least one row, so callers can read
     * item 0 right away.
     */
    private static ListView pickerList(SignedInApp user) {
        SignedInApp.idleUntil(() -> user.find(PhoneNumberPickerFragment.TAG) != null
                && ((PhoneNumberPickerFragment) user.find(PhoneNumberPickerFragment.TAG)).getView() != null);
        ListView list = ((PhoneNumberPickerFragment) user.find(PhoneNumberPickerFragment.TAG)).getView().findViewById(R.id.listContainer);
        SignedInApp.idleUntil(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    /**
     * Depth-first walk from the given view; each ColorPickerCircle found is appended, so the list
     * follows the layout's tree order.
     */
    private static void collect(View view, List<View> circles) {
        if (view instanceof ColorPickerCircle) circles.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), circles);
        }
    }
}
