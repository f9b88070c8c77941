/*
 * Request data for a reverse-number lookup: number, country code, prefix, region and label, plus
 * the Retrofit callback that receives a GetReverseNumbersResponse. Country code and prefix are
 * final. Region, label, number and callback are package-visible fields assigned once in the
 * constructor.
 */
package com.renrofen.textme3.api.phoneNumber.request;

import android.content.Context;

import com.squareup.otto.Bus;
import com.renrofen.sdk.api.network.AbstractApiRequest;
import com.renrofen.textme3.api.phoneNumber.response.GetReverseNumbersResponse;

import retrofit.Callback;

public class ReverseNumbersRequest extends AbstractApiRequest {

    private final String countryCode;
    private final String prefix;

    String region;
    String label;
    String number;

    Callback<GetReverseNumbersResponse> callback;
    private final Bus bus;
    /**
     * Keeps the constructor's context so that getContext can hand back exactly that object.
     */
    private final Context appContext;

    public ReverseNumbersRequest(Context context, Bus bus, String number, String countryCode, String prefix, String region, String label, Callback<GetReverseNumbersResponse> fragmentCallback) {
        super(context, bus);
        this.appContext = context;
        this.bus = bus;
        this.countryCode = countryCode;
        this.prefix = prefix;
        this.label = label;
        this.callback = fragmentCallback;
        this.region = region;
        this.number = number;
    }

    public Callback<GetReverseNumbersResponse> getCallback() {
        return callback;
    }

    public String getLabel() {
        return label;
    }

    public String getRegion() {
        return region;
    }

    public String getNumber() {
        return number;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPrefix() {
        return prefix;
    }

    /**
     * Returns the context given to the constructor, stored in this class's own field.
     */
    @Override
    public Context getContext() {
        return appContext;
    }
}
