/*
 * Holds a list of database PhoneNumber entities set by the caller; it has no JSON mapping.
 */
package com.renrofen.textme3.api.phoneNumber.response;

import com.renrofen.sdk.api.network.ApiResponse;
import com.renrofen.textme3.database.gen.PhoneNumber;

import java.util.List;

public class PhoneNumberListResponse extends ApiResponse {

    List<PhoneNumber> phoneNumbers;

    public void setPhoneNumbers(List<PhoneNumber> numbers) {
        this.phoneNumbers = numbers;
    }
}
