/*
 * Request holding two database PhoneNumber records, named first and second, set at construction
 * and only read back through getters.
 */
package com.renrofen.textme3.api.phoneNumber.request;

import android.content.Context;

import com.squareup.otto.Bus;
import com.renrofen.sdk.api.network.AbstractApiRequest;
import com.renrofen.textme3.database.gen.PhoneNumber;

public class PhoneNumberPairRequest extends AbstractApiRequest {


    private PhoneNumber first;
    private PhoneNumber second;

    public PhoneNumberPairRequest(Context context, Bus bus, PhoneNumber first, PhoneNumber second) {
        super(context, bus);
        this.first = first;
        this.second = second;

    }

    public PhoneNumber getFirst() {
        return first;
    }

    public PhoneNumber getSecond() {
        return second;
    }
}
