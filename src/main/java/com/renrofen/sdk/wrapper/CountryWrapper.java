package com.renrofen.sdk.wrapper;

import com.renrofen.sdk.model.Country;

/**
 * Wraps a Country object
 */
public class CountryWrapper {

    private Country country;

    /**
     * The reference is kept as given. Null is accepted and returned by getCountry.
     */
    public CountryWrapper(Country country) {
        this.country = country;
    }

    /**
     * Retrieve the country
     *
     * @return the country
     */
    public Country getCountry() {
        return country;
    }

}
