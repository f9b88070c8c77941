/*
 * Request data for looking up numbers by country. It holds a country code, a number and the
 * Retrofit callback that receives a GetReverseNumbersResponse, all set at construction and read
 * back through getters.
 */
package com.renrofen.textme3.api.phoneNumber.request;

import android.content.Context;

import com.squareup.otto.Bus;
import com.renrofen.sdk.api.network.AbstractApiRequest;
import com.renrofen.textme3.api.phoneNumber.response.GetReverseNumbersResponse;

import retrofit.Callback;

public class CountryNumbersRequest extends AbstractApiRequest {

    /**
     * Package-visible, unlike the other two fields, and assigned only by the constructor.
     */
    Callback<GetReverseNumbersResponse> callback;
    private String countryCode;
    private String number;

    public CountryNumbersRequest(Context context, Bus bus, String countryCode, String number, Callback<GetReverseNumbersResponse> fragmentCallback) {
        super(context, bus);
        this.callback = fragmentCallback;
        this.countryCode = countryCode;
        this.number = number;
    }

    public Callback<GetReverseNumbersResponse> getCallback() {
        return callback;
    }

    public String getNumber() {
        return number;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
