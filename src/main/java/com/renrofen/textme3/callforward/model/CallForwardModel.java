/*
 * Holds the call forwarding screen's state as public fields that CallForwardViewModel writes
 * directly. The getters derive from those fields what the layout needs: which parts show, whether
 * the button is usable, and the colours and alpha. The getters read the fields live, so the screen
 * changes only after notifyChange is called, which the view model's notifyChanged does after each
 * write. Colours are resolved through the application instance.
 */
package com.renrofen.textme3.callforward.model;

import android.databinding.BaseObservable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;

/**
 * What the call forwarding screen shows, read by CallForwardBinding. Built by CallForwardViewModel
 * from the number, its properties from the server and the typed forwarding number.
 */
public class CallForwardModel extends BaseObservable {

    public String title;
    public String subtitle;
    public String headerText;
    public String descriptionHtml;
    public String footerText;
    public String phoneNumber;
    /**
     * Set when the server's properties carry a forward; it gates the primary card, the secondary
     * layout and the numpad.
     */
    public boolean premium;
    public boolean callForwardEnabled;
    public boolean validNumber;
    /**
     * True while a save request is in flight; it disables the button.
     */
    public boolean loading;
    public StoreLayoutResponse storeLayoutResponse;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getHeaderText() {
        return headerText;
    }

    public boolean isHeaderTextVisible() {
        // A null label and an empty label both hide the header.
        return headerText != null && !headerText.isEmpty();
    }

    public String getDescriptionHtml() {
        // Null becomes empty, so the binding always gets a string for the description.
        return descriptionHtml == null ? "" : descriptionHtml;
    }

    public String getFooterText() {
        return footerText;
    }

    /** The number calls are forwarded to. */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /** Forwarding is offered only for a number whose properties carry a call forward. */
    public boolean isPremium() {
        return premium;
    }

    public boolean isCallForwardEnabled() {
        return callForwardEnabled;
    }

    public boolean isPrimaryCardVisible() {
        return premium;
    }

    public boolean isSecondaryLayoutVisible() {
        // Shows only when forwarding is supported and switched on; either flag false hides both
        // this layout and the numpad.
        return premium && callForwardEnabled;
    }

    public boolean isNumpadVisible() {
        return premium && callForwardEnabled;
    }

    public boolean isButtonEnabled() {
        // A valid number still gives a disabled button during a save, for example validNumber true
        // with loading true gives false.
        return !loading && validNumber;
    }

    /** The content is dimmed while forwarding is off. */
    public float getContentAlpha() {
        return callForwardEnabled ? 1f : 0.5f;
    }

    public int getDividerColor() {
        return color(callForwardEnabled ? R.color.colorPrimary : R.color.gray_light);
    }

    public int getPhoneNumberTextColor() {
        return color(validNumber ? R.color.black : R.color.gray);
    }

    public int getButtonTextColor() {
        // The text colour and background both follow isButtonEnabled, so they change together
        // whenever loading or validNumber changes.
        return color(isButtonEnabled() ? R.color.white : R.color.gray);
    }

    public Drawable getButtonBackground() {
        return new android.graphics.drawable.ColorDrawable(color(isButtonEnabled() ? R.color.colorPrimary : R.color.gray_light));
    }

    public String getButtonText() {
        // The binding puts this on the button that goes back; Save is the layout's own button.
        return TextMeUp.getInstance().getString(R.string.cancel);
    }

    public int getAvatarResource() {
        return R.drawable.ic_call_white_24dp;
    }

    public StoreLayoutResponse getStoreLayoutResponse() {
        return storeLayoutResponse;
    }

    /**
     * Resolves a colour resource against the application context.
     */
    private static int color(int res) {
        return ContextCompat.getColor(TextMeUp.getInstance(), res);
    }
}
