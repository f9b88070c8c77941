/*
 * Uses the simple list layout only for its header and action button. The header shows the
 * confirmation string filled with the new number and, when known, the country name. The button
 * pops the back stack of the manager holding this screen. Both values are plain fields set by
 * newInstance.
 */
package com.renrofen.textme3.fragment.phone;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renrofen.sdk.base.fragment.BaseFragment;
import com.renrofen.sdk.model.Country;
import com.renrofen.textme3.R;
import com.renrofen.textme3.database.gen.PhoneNumber;

/**
 * Tells the user the new number they got (and its country); the button closes the screen.
 */
public class NewPhoneNumberConfirmationFragment extends BaseFragment {

    public static final String TAG = NewPhoneNumberConfirmationFragment.class.getSimpleName();

    private PhoneNumber phoneNumber;
    private Country country;

    public static NewPhoneNumberConfirmationFragment newInstance(PhoneNumber phoneNumber, Country country) {
        NewPhoneNumberConfirmationFragment fragment = new NewPhoneNumberConfirmationFragment();
        fragment.phoneNumber = phoneNumber;
        fragment.country = country;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simple_list, container, false);
        // For example, "+100" with a country named "Canada" fills the placeholder with "+100
        // (Canada)". Without a country or its name, only the number is used, and a missing number
        // contributes an empty string.
        String where = country != null && country.getName() != null ? " (" + country.getName() + ")" : "";
        ((TextView) view.findViewById(R.id.header_text)).setText(getString(R.string.phone_number_new_confirmation,
                (phoneNumber != null ? phoneNumber.getNumber() : "") + where));
        Button done = (Button) view.findViewById(R.id.btn_action);
        done.setVisibility(View.VISIBLE);
        done.setText(R.string.phone_number_new_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reverts the newest back stack entry of the holding manager, so the button
                // closes this screen only when that entry is the one that showed it.
                getFragmentManager().popBackStack();
            }
        });
        return view;
    }
}
