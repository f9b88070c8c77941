/*
 * Wraps a single string value in an API request, set through a chained setter that returns this
 * request.
 */
package com.renrofen.textme3.api.request;

import android.content.Context;

import com.squareup.otto.Bus;
import com.renrofen.sdk.api.network.AbstractApiRequest;

public class StringRequest extends AbstractApiRequest {

    private String value;

    public StringRequest(Context context, Bus bus) {
        super(context, bus);
    }

    public StringRequest setValue(String value) {
        this.value = value;
        return this;
    }

    public String getValue() {
        return value;
    }
}
