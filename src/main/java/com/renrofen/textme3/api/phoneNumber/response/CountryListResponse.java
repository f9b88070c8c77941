/*
 * Gson-mapped list of countries a number can come from, split into an "international" list and one
 * "local" country, either of which is null when absent.
 */
package com.renrofen.textme3.api.phoneNumber.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.sdk.api.network.ApiResponse;

import java.util.List;

public class CountryListResponse extends ApiResponse {

    @SerializedName("international")
    @Expose
    List<NumberCountry> international;

    @SerializedName("local")
    @Expose
    NumberCountry local = null;

    public List<NumberCountry> getInternational() {
        return international;
    }

    public NumberCountry getLocal() {
        return this.local;
    }

}
