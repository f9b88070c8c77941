/*
 * Collects a phone number in an EditText and starts InCallActivity with it, putting the chosen
 * country code in front when the number has no "+". The fluent setters and prepare may run before
 * the view exists, so they only store to and countryCode; onCreateView later copies them into the
 * views. After that, insertNumber and setCountry write both the field and the view. Taps on the
 * country and contacts areas are only passed to the Listener, which is expected to answer through
 * setCountry or insertNumber. The call button reads the EditText, not the to field, so whatever
 * the user last typed is what gets dialed.
 */
package com.renrofen.textme3.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renrofen.sdk.base.fragment.BaseFragment;
import com.renrofen.sdk.model.Country;
import com.renrofen.sdk.util.ColorSet;
import com.renrofen.sdk.util.device.screen.ScreenUtils.DeviceOrientation;
import com.renrofen.textme3.R;
import com.renrofen.textme3.activity.InCallActivity;

/**
 * The dial pad: digits are typed or inserted (from a picked contact or another app), the country
 * code is chosen through the listener, and the call button opens the call screen for the number.
 */
public class DialpadFragment extends BaseFragment {

    public static final String TAG = DialpadFragment.class.getSimpleName();

    public interface Listener {
        void onCountryClicked(DialpadFragment fragment);

        void onContactsClicked(DialpadFragment fragment);
    }

    /**
     * DIGIT_IDS and DIGITS are parallel: the button at index i types DIGITS.charAt(i), for example
     * index 10, button_star, types '*'. Both must keep twelve entries in the same order, or
     * buttons type the wrong character or charAt runs out of range.
     */
    private static final int[] DIGIT_IDS = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
            R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9, R.id.button_star, R.id.button_diez};
    private static final String DIGITS = "0123456789*#";

    private ColorSet colorSet;
    private DeviceOrientation orientation;
    private Listener listener;
    /**
     * The number to show; before the view exists it waits here for onCreateView, afterwards
     * insertNumber also puts it in the view.
     */
    private String to;
    /**
     * Country calling code held as digits without "+"; the views show it with "+" in front, and
     * getDialedNumber uses it as the prefix.
     */
    private String countryCode;
    private EditText numberView;
    private TextView countryCodeView;

    public static DialpadFragment newInstance(ColorSet colorSet) {
        DialpadFragment fragment = new DialpadFragment();
        fragment.colorSet = colorSet;
        return fragment;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private ColorSet colorSet;

        /**
         * The only way to give the builder a colour set; build without it passes null to
         * newInstance.
         */
        public Builder withDefaults() {
            colorSet = ColorSet.getDefault();
            return this;
        }

        public DialpadFragment build() {
            return newInstance(colorSet);
        }
    }

    public DialpadFragment setOrientation(DeviceOrientation orientation) {
        this.orientation = orientation;
        return this;
    }

    /**
     * Fills the country code from the device's country when none was given.
     */
    public DialpadFragment prepare() {
        // A code already given through setCountryCode is kept. With no current country the code
        // stays null, and getDialedNumber then returns numbers without a prefix.
        if (countryCode == null && Country.getCurrent() != null) {
            countryCode = String.valueOf(Country.getCurrent().getCountryCode());
        }
        return this;
    }

    public DialpadFragment setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public DialpadFragment setTo(String to) {
        this.to = to;
        return this;
    }

    public DialpadFragment setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    public void setCountry(Country country) {
        // The view is updated only once it exists; before that, onCreateView shows the stored
        // code.
        setCountryCode(String.valueOf(country.getCountryCode()));
        if (countryCodeView != null) {
            countryCodeView.setText("+" + countryCode);
        }
    }

    public void insertNumber(String number) {
        to = number;
        if (numberView != null) {
            // Replaces the whole text, then moves the cursor to the end so the next digit taps
            // append.
            numberView.setText(number);
            numberView.setSelection(numberView.length());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialpad, container, false);
        numberView = (EditText) view.findViewById(R.id.editTextPhoneNumber);
        countryCodeView = (TextView) view.findViewById(R.id.countryCodeTextView);

        // A number handed over by another app wins over the one set by the caller.
        if (getArguments() != null && getArguments().getString("EXTRA_KEY_PROVIDED_NUMBER_FROM_EXTERNAL_APP") != null) {
            to = getArguments().getString("EXTRA_KEY_PROVIDED_NUMBER_FROM_EXTERNAL_APP");
        }
        // Called here as well so that a fragment built without prepare still gets the device's
        // country code.
        prepare();
        if (countryCode != null) {
            countryCodeView.setText("+" + countryCode);
        }
        if (to != null) {
            insertNumber(to);
        }

        for (int i = 0; i < DIGIT_IDS.length; i++) {
            final char digit = DIGITS.charAt(i);
            view.findViewById(DIGIT_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Inserts at the cursor, or appends when there is no selection
                    // (getSelectionStart is negative).
                    numberView.getText().insert(numberView.getSelectionStart() < 0 ? numberView.length() : numberView.getSelectionStart(), String.valueOf(digit));
                }
            });
        }
        view.findViewById(R.id.button_erase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the character before the cursor, for example "123" with the cursor at 3
                // becomes "12". At position 0 nothing is deleted.
                int end = numberView.getSelectionStart() < 0 ? numberView.length() : numberView.getSelectionStart();
                if (end > 0) {
                    numberView.getText().delete(end - 1, end);
                }
            }
        });
        view.findViewById(R.id.layoutCountryCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCountryClicked(DialpadFragment.this);
                }
            }
        });
        view.findViewById(R.id.dialpad_contacts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContactsClicked(DialpadFragment.this);
                }
            }
        });
        view.findViewById(R.id.button_validate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call();
            }
        });
        return view;
    }

    /**
     * A number typed without its international prefix gets the chosen country code.
     */
    String getDialedNumber() {
        // Only digits, '*', '#' and '+' are kept. For example "(555) 123-4567" with countryCode
        // "1" becomes "5551234567" and then "+15551234567", while "+44 20" is returned as "+4420"
        // with no prefix added.
        String number = numberView.getText().toString().replaceAll("[^0-9*#+]", "");
        if (TextUtils.isEmpty(number) || number.startsWith("+") || countryCode == null) {
            return number;
        }
        return "+" + countryCode + number;
    }

    private void call() {
        String number = getDialedNumber();
        // An empty or all-formatting entry does nothing rather than opening the call screen.
        if (!TextUtils.isEmpty(number)) {
            startActivity(new Intent(getActivity(), InCallActivity.class)
                    .putExtra("EXTRA_DESTINATION", number)
                    .putExtra("EXTRA_OUTBOUND_CALL", true)
                    .putExtra("EXTRA_FROM_USER_ACTION", true));
        }
    }
}
