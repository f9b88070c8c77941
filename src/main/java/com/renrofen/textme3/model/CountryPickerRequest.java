/*
 * Carries a country picker's input: a country and a phone number, both null by default, and a
 * selected index that defaults to 0. The fields are public, and each setter returns the instance
 * for chaining.
 */
package com.renrofen.textme3.model;

import com.renrofen.sdk.model.Country;

public class CountryPickerRequest {

    public Country country = null;
    public String phoneNumber = null;
    public int selectedIndex = 0;

    public CountryPickerRequest setCountry(Country country) {
        this.country = country;
        return this;
    }

    public CountryPickerRequest setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public CountryPickerRequest setSelectedIndex(int requestCodeFromNumberEdit) {
        this.selectedIndex = requestCodeFromNumberEdit;
        return this;
    }
}
