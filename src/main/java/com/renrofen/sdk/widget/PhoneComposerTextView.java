/*
 * Every text change, whether typed or made by appendDigit, deleteDigit, clearDigits or setPhone,
 * passes through the TextWatcher into onNumberChanged. That method first hands the raw text to
 * onQueryTextChange and then classifies it against regionCode. regionCode is the one shared state:
 * setCountry and setCountryAndPhoneFromText write it, and the parse helpers read it. With no
 * listener set, changes are not checked at all.
 */
package com.renrofen.sdk.widget;

import android.app.SearchableInfo;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.i18n.phonenumbers.ShortNumberInfo;
import com.renrofen.sdk.model.Country;

/**
 * A phone number field for a dialpad: digits are appended or deleted one at a time, and each
 * change is checked against the chosen country with libphonenumber. The listener hears when the
 * number becomes valid (or a short or special number), stops being valid, or names another
 * country ("+" and a country code), and gets the text as a query.
 */
public class PhoneComposerTextView extends AppCompatEditText {

    private final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    private Listener listener;
    /**
     * Taken from the current country at construction; setCountry may later set it to null.
     */
    private String regionCode = Country.getCurrent().getIsoCode();

    public PhoneComposerTextView(Context context) {
        this(context, null);
    }

    public PhoneComposerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onNumberChanged(s.toString());
            }
        });
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled, and it is consumed only when
                // onQueryTextSubmit returns true.
                return listener != null && actionId == EditorInfo.IME_ACTION_SEARCH && listener.onQueryTextSubmit(getText().toString());
            }
        });
    }

    public void setPhoneComposerListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The search the composer's queries belong to (the activity's searchable).
     */
    public void setSearchableInfo(SearchableInfo searchableInfo) {
        if (searchableInfo != null) {
            // ORs the search action into the searchable's options, since the editor listener above
            // waits for it; a null searchable leaves the options unchanged.
            setImeOptions(searchableInfo.getImeOptions() | EditorInfo.IME_ACTION_SEARCH);
        }
    }

    /**
     * The country numbers are read in; with recheck the current text is checked again.
     */
    public void setCountry(Country country, boolean recheck) {
        this.regionCode = country != null ? country.getIsoCode() : null;
        if (recheck) {
            // Rechecking reports the current text's status under the new country to the listener.
            onNumberChanged(getText().toString());
        }
    }

    /**
     * Puts a number (national form, or with "+" and its country code) in the field.
     */
    public void setPhone(String phone) {
        setText(phone);
        // The cursor goes to the end so further typing continues after the number.
        setSelection(getText().length());
    }

    /**
     * An international number: its country becomes the field's, and its national number the text.
     */
    public void setCountryAndPhoneFromText(String text) {
        Phonenumber.PhoneNumber number = parsePhoneNumber(text);
        // Unparsable text is put in as given and the country stays as it was.
        if (number == null) {
            setPhone(text);
            return;
        }
        String region = phoneUtil.getRegionCodeForNumber(number);
        // When libphonenumber names no region, the country is unchanged but the national number
        // still replaces the text.
        if (region != null) {
            regionCode = region;
            if (listener != null) {
                listener.onCountryDetected(region);
            }
        }
        // Done after regionCode is set, so the TextWatcher that setPhone fires checks the national
        // number in the detected country.
        setPhone(phoneUtil.getNationalSignificantNumber(number));
    }

    /**
     * The number, read in the field's country, when it is a valid one; else null.
     */
    public Phonenumber.PhoneNumber validateNumber(String text) {
        Phonenumber.PhoneNumber number = text != null ? parsePhoneNumber(text) : null;
        return number != null && phoneUtil.isValidNumber(number) ? number : null;
    }

    /**
     * The number read in the field's country, or null when it is no number.
     */
    public Phonenumber.PhoneNumber parsePhoneNumber(String text) {
        try {
            // Uppercased for libphonenumber's region codes; with a null region only text starting
            // with "+" parses, and anything else throws and gives null.
            return phoneUtil.parse(text, regionCode != null ? regionCode.toUpperCase() : null);
        } catch (NumberParseException e) {
            return null;
        }
    }

    /**
     * The typed number without "+" and its country code (the national number when it parses).
     */
    public String getTextWithoutCountryCode() {
        String text = getText().toString();
        // Text without "+" comes back as is, even when it is no number.
        if (!text.startsWith("+")) {
            return text;
        }
        Phonenumber.PhoneNumber number = parsePhoneNumber(text);
        return number != null ? phoneUtil.getNationalSignificantNumber(number) : text;
    }

    public void appendDigit(char digit) {
        getText().append(digit);
    }

    public void deleteDigit() {
        Editable text = getText();
        if (text.length() > 0) {
            // Dropping the last character fires the TextWatcher, so the listener re-evaluates; on
            // empty text nothing changes and no callback fires.
            text.delete(text.length() - 1, text.length());
        }
    }

    public void clearDigits() {
        getText().clear();
    }

    private void onNumberChanged(String number) {
        if (listener == null) {
            return;
        }
        listener.onQueryTextChange(number);
        String region = regionCode != null ? regionCode.toUpperCase() : null;
        try {
            Phonenumber.PhoneNumber parsed = phoneUtil.parse(number, region);
            String numberRegion = phoneUtil.getRegionCodeForNumber(parsed);
            // Only "+" text of another country takes this path: the listener gets that region and
            // no validity callback, and the checks below are skipped.
            if (number.startsWith("+") && numberRegion != null && !numberRegion.equalsIgnoreCase(region)) {
                listener.onCountryDetected(numberRegion);
                return;
            }
            // Checked from most to least specific: a full valid number, then an emergency number,
            // then a valid short number, and the first match wins; the last two need a region.
            if (phoneUtil.isValidNumber(parsed)) {
                listener.onPhoneNumberValidated(parsed);
            } else if (region != null && ShortNumberInfo.getInstance().isEmergencyNumber(number, region)) {
                listener.onSpecialPhoneNumberValidated(number);
            } else if (region != null && ShortNumberInfo.getInstance().isValidShortNumberForRegion(parsed, region)) {
                listener.onShortPhoneNumberEntered(number);
            } else {
                listener.onPhoneNumberInvalidated();
            }
        } catch (NumberParseException e) {
            // Text that does not parse, such as empty text, is reported invalid.
            listener.onPhoneNumberInvalidated();
        }
    }

    public interface Listener {

        void onCountryDetected(String iso2Country);

        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);

        void onPhoneNumberValidated(Phonenumber.PhoneNumber number);

        void onSpecialPhoneNumberValidated(String number);

        void onPhoneNumberInvalidated();

        void onShortPhoneNumberEntered(String universalNumber);
    }
}
