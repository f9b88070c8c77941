/*
 * Request carrying a number and a verification code, with an optional Retrofit callback for the
 * NumbersResponse.
 */
package com.renrofen.textme3.api.phoneNumber.request;

import android.content.Context;

import com.squareup.otto.Bus;
import com.renrofen.sdk.api.network.AbstractApiRequest;
import com.renrofen.textme3.api.phoneNumber.response.NumbersResponse;

import retrofit.Callback;

public class PhoneNumberVerifyRequest extends AbstractApiRequest {


    private String number;
    private String code;
    /**
     * Package-visible and assigned only by the five-argument constructor.
     */
    Callback<NumbersResponse> callback;


    /**
     * Leaves callback null, so getCallback returns null for requests built this way.
     */
    public PhoneNumberVerifyRequest(Context context, Bus bus, String number, String code) {
        super(context, bus);

        this.number = number;
        this.code = code;
    }

    public PhoneNumberVerifyRequest(Context context, Bus bus, String number, String code, Callback<NumbersResponse> callback) {
        super(context, bus);

        this.number = number;
        this.code = code;
        this.callback = callback;
    }

    public Callback<NumbersResponse> getCallback() {
        return callback;
    }

    public String getNumber() {
        return number;
    }

    public String getCode() {
        return code;
    }
}
