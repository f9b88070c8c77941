/*
 * Gson model pairing a phone number with its muted-until value. Both stay raw strings, so parsing
 * the time is left to the caller.
 */
package com.renrofen.textme3.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MuteInfo {

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Expose
    @SerializedName("phone_number")
    String phoneNumber;

    public String getMutedUntil() {
        return mutedUntil;
    }

    @Expose
    @SerializedName("muted_until")
    private String mutedUntil;
}
