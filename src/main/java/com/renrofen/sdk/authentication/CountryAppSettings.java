/*
 * Gson model of one country's sign-up settings. It has no setters, so both values come only from
 * the JSON and are null when their keys are missing.
 */
package com.renrofen.sdk.authentication;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Sign-up settings of one country: its code and the area codes offered there.
 */
public class CountryAppSettings {

    @Expose
    @SerializedName("country_code")
    private String countryCode;

    /**
     * Returned as deserialized, not copied.
     */
    @Expose
    @SerializedName("area_codes")
    private List<String> areaCodes;

    public String getCountryCode() {
        return countryCode;
    }

    public List<String> getAreaCodes() {
        return areaCodes;
    }
}
