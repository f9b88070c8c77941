/*
 * Request with no fields of its own; it only passes the context and bus to AbstractApiRequest.
 */
package com.renrofen.textme3.api.phoneNumber.request;

import android.content.Context;

import com.squareup.otto.Bus;
import com.renrofen.sdk.api.network.AbstractApiRequest;

public class PhoneNumberDeleteRequest extends AbstractApiRequest {

    public PhoneNumberDeleteRequest(Context context, Bus bus) {
        super(context, bus);
    }
}
