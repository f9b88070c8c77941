/*
 * Gson-mapped answer holding phone numbers as plain strings, null when the JSON has no "numbers"
 * key.
 */
package com.renrofen.textme3.api.phoneNumber.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.sdk.api.network.ApiResponse;

import java.util.List;

public class NumbersResponse extends ApiResponse {

    @Expose
    @SerializedName("numbers")
    List<String> numbers;

    public List<String> getNumbers() {
        return this.numbers;
    }
}
