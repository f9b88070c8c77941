/*
 * Forwards the country picked in the inherited list to one listener, which is set through a
 * chainable setter.
 */
package com.renrofen.sdk.impl.fragment;

import android.support.annotation.NonNull;

import com.renrofen.sdk.model.Country;

/**
 * The country list as a picker: the picked country goes to its listener.
 */
public class CountryPickerFragment extends CountryListFragment {

    public static final String TAG = CountryPickerFragment.class.getName();

    /**
     * Kept only in this field and not in the arguments, so a fragment the system recreates has no
     * listener until one is set again.
     */
    private Listener listener;

    public static CountryPickerFragment newInstance() {
        return new CountryPickerFragment();
    }

    public CountryPickerFragment setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCountryPicked(Country country) {
        // With no listener, the pick is dropped silently.
        if (listener != null) {
            listener.onCountryPicked(country);
        }
    }

    public interface Listener {
        void onCountryPicked(@NonNull Country country);
    }
}
