/*
 * Lists the numbers the API offers in one country so the user can pick a replacement for one of
 * their phone numbers, then passes the pick to the API and to the listener. The setters are called
 * before the view is built. onCreateView fills in the number and country when they were not set,
 * shows a loading text, and starts fetchNumbers. fetchNumbers asks for numbers near the old
 * number's area code and fills the shared numbers list that backs the adapter. A tap builds a
 * PhoneNumber from the tapped row, sends the choose request and calls the listener.
 */
package com.renrofen.textme3.fragment.phone;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.renrofen.sdk.base.fragment.BaseFragment;
import com.renrofen.sdk.model.Country;
import com.renrofen.textme3.R;
import com.renrofen.textme3.api.phoneNumber.PhoneNumberApi2;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.api.phoneNumber.request.CountryNumbersRequest;
import com.renrofen.textme3.api.phoneNumber.request.PhoneNumberUpdateRequest;
import com.renrofen.textme3.api.phoneNumber.response.GetReverseNumbersResponse;
import com.renrofen.textme3.api.store.response.InAppProduct.InAppProduct;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.database.gen.PhoneNumber;
import com.renrofen.textme3.http.PhoneNumbers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Picks another number for one of the user's phone numbers: the numbers available in the chosen
 * country are fetched from the API and listed; the picked one is chosen through the API and goes to the listener.
 */
public class PhoneNumberPickerFragment extends BaseFragment {

    public static final String TAG = PhoneNumberPickerFragment.class.getSimpleName();

    public interface Listener {
        void onPhoneNumberPicked(PhoneNumber phoneNumber);
    }

    private Listener listener;
    private Country country;
    private PhoneNumber phoneNumber;
    /**
     * Used only when phoneNumber was not set; onCreateView then loads the number with this id from
     * the database.
     */
    private Long phoneNumberId;
    private Map<String, InAppProduct> products;
    /**
     * Backs the adapter directly, so rows change only when this list changes and the adapter is
     * notified. It is final so the adapter keeps pointing at the same list.
     */
    private final List<String> numbers = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static PhoneNumberPickerFragment newInstance() {
        return new PhoneNumberPickerFragment();
    }

    public PhoneNumberPickerFragment setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public PhoneNumberPickerFragment setCountry(Country country) {
        this.country = country;
        return this;
    }

    public PhoneNumberPickerFragment setPhoneNumber(PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public PhoneNumberPickerFragment setPhoneNumberId(long phoneNumberId) {
        this.phoneNumberId = phoneNumberId;
        return this;
    }

    public PhoneNumberPickerFragment setProducts(Map<String, InAppProduct> products) {
        this.products = products;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simple_list, container, false);
        // A number given through setPhoneNumber wins. Otherwise it is loaded by id, and it stays
        // null when neither was set or the id is not in the database.
        if (phoneNumber == null && phoneNumberId != null) {
            phoneNumber = DatabaseManager.getInstance(getActivity()).getPhoneNumberDao().load(phoneNumberId);
        }
        if (country == null) {
            // Falls back in order: the country set by the caller, then the number's ISO country,
            // then Country.getCurrent(). So country is only null if these lookups return null.
            country = phoneNumber != null && phoneNumber.getCountryIso() != null ? Country.fromIsoCode(phoneNumber.getCountryIso()) : Country.getCurrent();
        }
        ((TextView) view.findViewById(R.id.header_text)).setText(R.string.phone_number_pick_title);
        ListView list = (ListView) view.findViewById(R.id.listContainer);
        TextView emptyView = (TextView) view.findViewById(R.id.emptyView);
        // Until the first answer arrives the list is empty, so the empty view shows the loading
        // text; fetchNumbers later swaps it for "none" or "failed".
        emptyView.setText(R.string.loading);
        list.setEmptyView(emptyView);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, numbers);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                PhoneNumber picked = new PhoneNumber();
                picked.setNumber(numbers.get(position));
                // The new number keeps the id of the number it replaces, or the bare id when only
                // an id was given, so the listener can tell which entry to update.
                picked.setNumberId(phoneNumber != null ? phoneNumber.getNumberId() : phoneNumberId);
                // Chosen as the choose_phone_number link does; a refusal shows the API's toast.
                PhoneNumberApi2.choosePhoneNumber(new PhoneNumberUpdateRequest(getActivity(), TextMeUp.getEventBus(),
                        PhoneNumbers.getIsoCode(getActivity(), picked.getNumber()), picked.getNumber(), 0, null));
                if (listener != null) {
                    listener.onPhoneNumberPicked(picked);
                }
            }
        });
        // Called after the adapter is set so the callback always finds an adapter to notify.
        fetchNumbers(emptyView);
        return view;
    }

    /** The area code of the number being replaced, so that the new one is near it; null for a first number. */
    private String areaCode() {
        try {
            // Parsing with a null region only works for numbers written in international form with
            // a leading '+'. Other numbers throw NumberParseException and end up as null.
            Phonenumber.PhoneNumber parsed = phoneNumber != null && phoneNumber.getNumber() != null ? PhoneNumberUtil.getInstance().parse(phoneNumber.getNumber(), null) : null;
            int length = parsed != null ? PhoneNumberUtil.getInstance().getLengthOfGeographicalAreaCode(parsed) : 0;
            // The area code is the first digits of the national number. For example, "+1 212 555
            // 0100" has national number 2125550100 and an area-code length of 3, giving "212". A
            // length of 0 means the number has no geographic area code, and the method returns
            // null.
            return length > 0 ? String.valueOf(parsed.getNationalNumber()).substring(0, length) : null;
        } catch (NumberParseException e) {
            return null;
        }
    }

    private void fetchNumbers(final TextView emptyView) {
        // The country code is sent as a decimal string, or null when there is no country.
        // areaCode() is computed once, when the request is built.
        CountryNumbersRequest request = new CountryNumbersRequest(getActivity(), null, country != null ? String.valueOf(country.getCountryCode()) : null, areaCode(), new Callback<GetReverseNumbersResponse>() {
            @Override
            public void success(GetReverseNumbersResponse response, Response result) {
                // The list is cleared before refilling, so a repeated answer replaces the rows
                // instead of adding to them. A null response or a null list leaves the list empty.
                numbers.clear();
                if (response != null && response.numbers != null) {
                    numbers.addAll(response.numbers);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    // An answer has arrived, so an empty list now shows "no numbers" instead of
                    // the loading text.
                    emptyView.setText(R.string.phone_numbers_none);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the list keeps whatever it held and only the empty-view text changes.
                Log.e(TAG, String.valueOf(error));
                if (adapter != null) {
                    emptyView.setText(R.string.phone_number_pick_failed);
                }
            }
        });
        PhoneNumberApi2.getReverseNumberList2(request);
    }
}
