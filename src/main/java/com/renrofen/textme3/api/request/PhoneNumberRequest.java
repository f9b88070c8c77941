/*
 * Carries a phone number and a list of number strings for a lookup whose result, a list of
 * ConversationResponse, goes to the callback given at construction. The superclass gets a null
 * bus, so the callback is the only delivery target this object holds.
 */
package com.renrofen.textme3.api.request;

import android.content.Context;

import com.renrofen.sdk.api.network.AbstractApiRequest;
import com.renrofen.sdk.api.network.ApiCallback;
import com.renrofen.textme3.api.model.ConversationResponse;
import com.renrofen.textme3.database.gen.PhoneNumber;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumberRequest extends AbstractApiRequest {

    private PhoneNumber phoneNumber;

    /**
     * Package-private, so classes in this package can read it directly as well as through the
     * getter.
     */
    ArrayList<String> numbers;

    private ApiCallback<List<ConversationResponse>> callback;

    public PhoneNumberRequest(Context context, ApiCallback<List<ConversationResponse>> callback) {
        super(context, null);
        this.callback = callback;
    }

    public ArrayList<String> getNumbers() {
        return numbers;
    }

    public void setNumbers(ArrayList<String> numbers) {
        this.numbers = numbers;
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public ApiCallback<List<ConversationResponse>> getCallback() {
        return callback;
    }

}
