/*
 * Gson-mapped answer pairing a list of phone numbers with the store pages that lay them out.
 */
package com.renrofen.textme3.api.phoneNumber.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.sdk.api.core.response.models.PhoneNumber2;
import com.renrofen.sdk.api.network.ApiResponse;
import com.renrofen.textme3.store.billing.StorePageResponse;

import java.util.List;

public class NumbersLayoutResponse extends ApiResponse {

    @Expose
    @SerializedName("numbers")
    List<PhoneNumber2> numbers;

    @Expose
    @SerializedName("layout")
    List<StorePageResponse> layout;

    public List<PhoneNumber2> getNumbers() {
        // Null when the JSON has no "numbers" key; layout behaves the same way.
        return this.numbers;
    }

    public List<StorePageResponse> getLayout() {
        return layout;
    }
}
