/*
 * Shows one phone number as a header with its label and number, above a three-row menu whose
 * positions match the ACTION constants. Each row forwards its request to the Listener with the
 * data it needs. The colour row passes this fragment as the picker's target, and the chosen colour
 * comes back through onColorSelected. That method saves the colour locally, sends it to the server
 * and redraws the header.
 */
package com.renrofen.textme3.fragment.phone;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.anjlab.android.iab.v3.SkuDetails;
import com.renrofen.sdk.base.fragment.BaseFragment;
import com.renrofen.sdk.model.Country;
import com.renrofen.sdk.widget.color.ColorPickerCircle;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.api.phoneNumber.PhoneNumberApi2;
import com.renrofen.textme3.api.phoneNumber.request.PhoneNumberListRequest;
import com.renrofen.textme3.api.store.response.InAppProduct.InAppProduct;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.database.gen.PhoneNumber;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * One of the user's phone numbers: its colour, voicemail and the change of number, each asked of
 * the listener. The picked colour is saved on the number.
 */
public class PhoneNumberDetailsFragment extends BaseFragment implements ColorPickerCircle.OnColorSelectedListener {

    public static final String TAG = PhoneNumberDetailsFragment.class.getSimpleName();

    public interface Listener {
        void onColorPickerRequested(String start, Fragment to);

        void onVoicemailConfigRequested(PhoneNumber phoneNumber);

        void onPhoneNumberDeleted(PhoneNumber phoneNumber);

        void onPhoneNumberEditRequested(Country country, PhoneNumber phoneNumber, Map<String, InAppProduct> storeSkuMapping);

        void onProductRequested(InAppProduct product, SkuDetails skuDetails);
    }

    /**
     * These are row positions. The string array in onCreateView is built in the same order, so
     * reordering one means reordering the other.
     */
    private static final int ACTION_COLOR = 0;
    private static final int ACTION_VOICEMAIL = 1;
    private static final int ACTION_CHANGE_NUMBER = 2;

    private PhoneNumber phoneNumber;
    private Listener listener;
    /**
     * Starts empty and is not filled in this class; every number-change request receives this same
     * map object.
     */
    private final Map<String, InAppProduct> storeSkuMapping = new HashMap<>();
    private TextView headerView;

    public static PhoneNumberDetailsFragment newInstance(PhoneNumber phoneNumber) {
        PhoneNumberDetailsFragment fragment = new PhoneNumberDetailsFragment();
        fragment.phoneNumber = phoneNumber;
        return fragment;
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

    public PhoneNumberDetailsFragment setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simple_list, container, false);
        // Kept so onColorSelected can redraw the header after the colour changes.
        headerView = (TextView) view.findViewById(R.id.header_text);
        showHeader();
        ListView list = (ListView) view.findViewById(R.id.listContainer);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new String[]{
                getString(R.string.phone_number_color), getString(R.string.phone_number_voicemail), getString(R.string.phone_number_change)}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // With no listener or no number, the rows do nothing.
                if (listener == null || phoneNumber == null) {
                    return;
                }
                switch (position) {
                    case ACTION_COLOR:
                        listener.onColorPickerRequested(phoneNumber.getColor(), PhoneNumberDetailsFragment.this);
                        break;
                    case ACTION_VOICEMAIL:
                        listener.onVoicemailConfigRequested(phoneNumber);
                        break;
                    case ACTION_CHANGE_NUMBER:
                        // The number's stored country ISO code picks the country; when it has
                        // none, Country.getCurrent() is used.
                        listener.onPhoneNumberEditRequested(phoneNumber.getCountryIso() != null ? Country.fromIsoCode(phoneNumber.getCountryIso()) : Country.getCurrent(), phoneNumber, storeSkuMapping);
                        break;
                }
            }
        });
        return view;
    }

    private void showHeader() {
        if (headerView != null && phoneNumber != null) {
            headerView.setText(phoneNumber.getLabel() != null ? phoneNumber.getLabel() + "\n" + phoneNumber.getNumber() : phoneNumber.getNumber());
        }
    }

    @Override
    public void onColorSelected(String name) {
        // The colour is saved to the local row first and then sent as a request holding only this
        // number in a one-element list.
        if (phoneNumber != null) {
            phoneNumber.setColor(name);
            DatabaseManager.getInstance(getActivity()).getPhoneNumberDao().update(phoneNumber);
            // Sent as the API's number properties request sends it.
            PhoneNumberApi2.setProperties(new PhoneNumberListRequest(getActivity(), TextMeUp.getEventBus(), Collections.singletonList(phoneNumber)));
            // showHeader skips the redraw when onCreateView has not yet set headerView.
            showHeader();
        }
    }
}
