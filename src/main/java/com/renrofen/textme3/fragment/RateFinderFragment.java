/*
 * Looks up the per-minute voice rate to a number the user types. The button trims the input and
 * calls findRate, which remembers the number and fires a pricing request. The answer arrives later
 * on the API bus, which this screen joins through createLayoutConfig, and onPricingReceived reads
 * the rate for the remembered number. requestedNumber is the only link between request and
 * response, so a newer lookup overrides an older one.
 */
package com.renrofen.textme3.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.renrofen.sdk.base.fragment.BaseFragment;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.api.pricing.PricingManager;
import com.renrofen.textme3.api.pricing.request.GetPricingRequest;
import com.renrofen.textme3.api.pricing.response.GetPricingResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Rate finder: looks up what a call to a typed number costs. Calls started from here are tagged
 * with this screen's TAG as their origin.
 */
public class RateFinderFragment extends BaseFragment {

    public static final String TAG = RateFinderFragment.class.getSimpleName();

    private EditText numberView;
    private TextView rateView;
    /**
     * Set by findRate before the request goes out; any response that arrives while it is null is
     * ignored.
     */
    private String requestedNumber;

    public static RateFinderFragment newInstance() {
        return new RateFinderFragment();
    }

    /**
     * The screen's bus, which BaseFragment registers it on while it is started.
     */
    @Override
    public com.renrofen.sdk.base.fragment.declaration.FragmentDeclaration createLayoutConfig(@android.support.annotation.NonNull com.renrofen.sdk.util.device.screen.ScreenUtils.DeviceOrientation orientation) {
        // Without this bus the @Subscribe method below never receives the pricing response.
        return new com.renrofen.sdk.base.fragment.config.FragmentBuilder().setBuses(new com.squareup.otto.Bus[]{TextMeUp.getApiBus()});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rate_finder, container, false);
        numberView = (EditText) view.findViewById(R.id.editTextPhoneNumber);
        rateView = (TextView) view.findViewById(R.id.textViewCallPrice);
        view.findViewById(R.id.button_validate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findRate(numberView.getText().toString().trim());
            }
        });
        return view;
    }

    void findRate(String number) {
        // A blank or whitespace-only field sends nothing and leaves the previous rate shown.
        if (TextUtils.isEmpty(number)) {
            return;
        }
        requestedNumber = number;
        rateView.setText(R.string.loading);
        GetPricingRequest request = new GetPricingRequest(getActivity(), TextMeUp.getApiBus());
        // Only the voice rate is requested; the text rate is switched off and the app-number list
        // is sent empty.
        request.setTextRate(false);
        request.setVoiceRate(true);
        request.setTextmeNumbers(new ArrayList<String>());
        ArrayList<String> numbers = new ArrayList<>(1);
        numbers.add(number);
        request.setPhoneNumbers(numbers);
        PricingManager.getPricing(request);
    }

    @Subscribe
    public void onPricingReceived(GetPricingResponse response) {
        // A response without voice rates is dropped, and the loading text stays.
        if (requestedNumber == null || response.getVoiceRates() == null) {
            return;
        }
        HashMap<String, Float> rates = response.getVoiceRatesTo(requestedNumber);
        if (rates == null || rates.isEmpty()) {
            rateView.setText(R.string.rate_finder_unknown);
            return;
        }
        // Each entry overwrites the label, so with several entries the last one in the map's
        // iteration order is what shows.
        for (Map.Entry<String, Float> rate : rates.entrySet()) {
            float price = rate.getValue();
            // The rate is truncated to a whole number for both the plural choice and the shown
            // count, e.g. 2.9 credits becomes 2.
            rateView.setText(getResources().getQuantityString(R.plurals.rate_finder_credits_per_minute, (int) price, (int) price));
        }
    }
}
