/*
 * Keeps the call forwarding screen's state in one CallForwardModel, published through LiveData,
 * together with the edited PhoneNumber and its server properties. The screen sets the number,
 * hands over the properties and then calls applyProperties to fill the model. The switch, delete
 * and save handlers change the model and call save, which writes a CallForward onto the number,
 * sends it with PhoneNumberApi2 and reports the answer on the event bus. notifyChanged publishes
 * every change. Only the typed number survives recreation, through onSaveState and onRestoreState.
 */
package com.renrofen.textme3.callforward.viewmodel;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.renrofen.sdk.model.Country;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.api.phoneNumber.PhoneNumberApi2;
import com.renrofen.textme3.api.phoneNumber.model.PhoneNumberSummary;
import com.renrofen.textme3.api.phoneNumber.request.PhoneNumberPairRequest;
import com.renrofen.textme3.api.phoneNumber.response.PhoneNumberProperties;
import com.renrofen.textme3.callforward.model.CallForwardModel;
import com.renrofen.textme3.database.gen.CallForward;
import com.renrofen.textme3.database.gen.PhoneNumber;
import com.renrofen.textme3.model.ResetEvent2;
import com.renrofen.textme3.model.RetryEvent;

/**
 * State of the call forwarding screen: the edited number, the typed forwarding number and its
 * validation, the number's properties from the server; saving sends them back with the forward.
 */
public class CallForwardViewModel extends ViewModel {

    /**
     * Bundle key under which the typed number is kept across recreation.
     */
    private static final String CURRENT_NUMBER = "CF_CURRENT_NUMBER";

    /** Screen options; pasting a copied number is offered unless turned off. */
    public static class Settings {
        /**
         * Package-private, so only code in this package can turn pasting off.
         */
        boolean pasteEnabled = true;

        public boolean isPasteEnabled() {
            return pasteEnabled;
        }
    }

    /**
     * One model instance is created and then mutated in place; setValue re-sets that same instance
     * so LiveData observers run again.
     */
    private final MutableLiveData<CallForwardModel> model = new MutableLiveData<>();
    private final Settings settings = new Settings();
    private PhoneNumber phoneNumber;
    private PhoneNumberProperties properties;
    private Country country;
    /**
     * The typed number, the only state written to the bundle; the model's fields are not saved.
     */
    private String currentNumber;

    public void onRestoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A null bundle, as on a first start, leaves the typed number unchanged.
            currentNumber = savedInstanceState.getString(CURRENT_NUMBER);
        }
    }

    public void onSaveState(Bundle outState) {
        outState.putString(CURRENT_NUMBER, currentNumber);
    }

    public void initModel() {
        // Only the first call creates a model, so later calls keep the existing state.
        if (model.getValue() == null) {
            // Not loading: onResume then fetches the number's properties.
            model.setValue(new CallForwardModel());
        }
    }

    public LiveData<CallForwardModel> getModel() {
        return model;
    }

    /**
     * Every access goes through here, so a write made before initModel still has a model to land
     * on.
     */
    private CallForwardModel m() {
        initModel();
        return model.getValue();
    }

    public void setPhoneNumber(PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
        // Falls back to the raw number when the number has no label.
        m().title = phoneNumber.getLabel() != null ? phoneNumber.getLabel() : phoneNumber.getNumber();
        m().subtitle = phoneNumber.getNumber();
    }

    public void resetValidation() {
        // No notify here; the change shows on the next notifyChanged.
        m().validNumber = false;
    }

    public void setMessage(String message) {
        m().descriptionHtml = message;
    }

    public void setError(String error) {
        m().loading = false;
        setMessage(error);
        notifyChanged();
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    /** True for the edited number itself: a number is never forwarded to itself. */
    public boolean checkNumber(String number) {
        // Digits only, compared as a suffix: an edited "+1 555 010 2000" becomes "15550102000",
        // which ends with "5550102000" from a typed "555-010-2000", so the result is true.
        return number != null && phoneNumber != null && phoneNumber.getNumber() != null
                && !number.isEmpty() && phoneNumber.getNumber().replaceAll("[^0-9]", "").endsWith(number.replaceAll("[^0-9]", ""));
    }

    /** valid: the typed number can be saved; typed: the state comes from the user's typing. */
    public void setValidationState(boolean valid, boolean typed) {
        m().validNumber = valid;
        // A change that comes from typing clears the message, so an earlier server error does not
        // stay under new input.
        if (typed) {
            setMessage(null);
        }
        notifyChanged();
    }

    public boolean isLoading() {
        return m().loading;
    }

    public void updatePhoneNumber(String number) {
        currentNumber = number;
    }

    public void clearPhoneNumber() {
        currentNumber = null;
    }

    public String getCurrentNumber() {
        return currentNumber;
    }

    public void setDestinationNumber(String number) {
        m().phoneNumber = number;
    }

    public Settings getSettings() {
        return settings;
    }

    public void setPriceText(String priceText) {
        // Unlike the other setters, this one publishes at once.
        m().footerText = priceText;
        notifyChanged();
    }

    public void setProperties(PhoneNumberProperties properties) {
        // Only stores the properties; applyProperties must run afterwards for the screen to see
        // them.
        this.properties = properties;
    }

    /** Takes the server's forward, label and offer into the screen. */
    public void applyProperties() {
        CallForwardModel m = m();
        // Loading is cleared even when there are no properties, so a failed fetch does not leave
        // the button disabled.
        m.loading = false;
        if (properties == null) {
            return;
        }
        CallForward forward = properties.getCallForward();
        m.premium = forward != null;
        m.callForwardEnabled = forward != null && forward.isEnabled();
        // A forward without a number keeps whatever destination the model already has.
        if (forward != null && forward.getPhoneNumber() != null) {
            m.phoneNumber = forward.getPhoneNumber();
        }
        m.headerText = properties.getLabel();
        // Only the first in-app products layout is used; a null or empty list gives null.
        m.storeLayoutResponse = properties.getInAppProductsLayout() == null || properties.getInAppProductsLayout().isEmpty()
                ? null : properties.getInAppProductsLayout().get(0);
        if (phoneNumber != null) {
            // Keeps the edited number's own forward in step with the server's answer.
            phoneNumber.setCallForward(forward);
        }
    }

    public void notifyChanged() {
        CallForwardModel m = m();
        // Both steps are needed: notifyChange refreshes the data binding, and setValue re-posts
        // the same object to LiveData observers.
        m.notifyChange();
        model.setValue(m);
    }

    public void onSwitchCheckedChanged(CompoundButton button, boolean checked) {
        // Ignored when forwarding is not offered, or when the value already matches, as when the
        // binding echoes the current state back; this avoids a duplicate save.
        if (!m().premium || checked == m().callForwardEnabled) {
            return;
        }
        m().callForwardEnabled = checked;
        // Switching off saves at once; switching on only reveals the numpad, and the save waits
        // for onSaveClicked.
        if (!checked) {
            save();
        }
        notifyChanged();
    }

    public void onMainClicked(View view) {
        // Toggles through the same path as the switch by passing the opposite of the current
        // state.
        onSwitchCheckedChanged(null, !m().callForwardEnabled);
    }

    public void onBackClicked(View view) {
        // Only an Activity context can go back; any other context does nothing.
        if (view.getContext() instanceof Activity) {
            ((Activity) view.getContext()).onBackPressed();
        }
    }

    public void onDeleteClicked(View view) {
        // Deleting clears the destination and disables forwarding, then sends that state.
        m().phoneNumber = null;
        m().callForwardEnabled = false;
        save();
        notifyChanged();
    }

    /** The screen sets the composer's number as the destination, then the forward is sent. */
    public void onSaveClicked(View view) {
        // Posted before save, which reads the destination from the model.
        TextMeUp.getEventBus().post(new ResetEvent2());
        m().callForwardEnabled = true;
        save();
        notifyChanged();
    }

    public void onBuyPremiumClicked(View view) {
        TextMeUp.getEventBus().post(new RetryEvent());
    }

    private void save() {
        // Without an edited number nothing is sent, and loading stays false, so the button remains
        // usable.
        if (phoneNumber == null) {
            return;
        }
        final CallForwardModel m = m();
        // The number's forward is replaced with the model's current state, so the request carries
        // it.
        phoneNumber.setCallForward(new CallForward(m.isCallForwardEnabled(), m.getPhoneNumber()));
        // Set before the request, so the button stays disabled until the answer arrives.
        m.loading = true;
        // The answer is handled on the main thread, where the screen shows it.
        PhoneNumberApi2.setProperties(new PhoneNumberPairRequest(TextMeUp.getInstance(), TextMeUp.getEventBus(), null, phoneNumber))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    m.loading = false;
                    // On success the server's response is posted on the event bus for the screen.
                    TextMeUp.getEventBus().post(response);
                }, error -> {
                    m.loading = false;
                    // On failure an empty PhoneNumberSummary is posted and the model is
                    // republished, so the button becomes usable again.
                    TextMeUp.getEventBus().post(new PhoneNumberSummary());
                    notifyChanged();
                });
    }
}
