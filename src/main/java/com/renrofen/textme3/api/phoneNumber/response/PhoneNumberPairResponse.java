/*
 * Lets callers ask for the number without knowing the reply's shape: getNumber always returns
 * whatever the subclass's getUpdatedNumber gives, null included.
 */
package com.renrofen.textme3.api.phoneNumber.response;

import com.renrofen.sdk.api.network.ApiResponse;
import com.renrofen.textme3.database.gen.PhoneNumber;

/**
 * The reply to a phone number's property change (PhoneNumberPairRequest), seen from the number's
 * side: the number as it now stands.
 */
public abstract class PhoneNumberPairResponse extends ApiResponse {

    public abstract PhoneNumber getUpdatedNumber();

    public PhoneNumber getNumber() {
        return getUpdatedNumber();
    }
}
