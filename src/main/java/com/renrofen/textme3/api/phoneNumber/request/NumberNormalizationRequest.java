/*
 * Request carrying one number to normalize, stored without any plus signs.
 */
package com.renrofen.textme3.api.phoneNumber.request;

import android.content.Context;

import com.squareup.otto.Bus;
import com.renrofen.sdk.api.network.AbstractApiRequest;

public class NumberNormalizationRequest extends AbstractApiRequest {

    private String number;

    public NumberNormalizationRequest(Context context, Bus bus, String number) {
        super(context, bus);
        // Removes every '+' anywhere in the string, e.g. "+441234" becomes "441234"; a null number
        // stays null instead of throwing.
        this.number = number == null ? null : number.replace("+", "");
    }

    public String getNumber() {
        return number;
    }
}
