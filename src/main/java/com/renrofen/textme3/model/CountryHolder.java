package com.renrofen.textme3.model;

import com.renrofen.sdk.model.Country;

/**
 * Wraps a Country in a package-visible field that has no getter.
 */
public class CountryHolder {

    Country country;

    public CountryHolder(Country country) {
        this.country = country;
    }
}
