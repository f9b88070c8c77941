/*
 * Gson model for a country offered for a phone number, adding "free" and "trial" flags that are
 * false when the JSON omits them.
 */
package com.renrofen.textme3.api.phoneNumber.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.sdk.model.Country;

public class NumberCountry extends Country {

    @SerializedName("free")
    @Expose
    private boolean free;

    @Expose
    @SerializedName("trial")
    private boolean trial;

    public boolean isFree() {
        return free;
    }

    public boolean isTrial() {
        return trial;
    }

    /**
     * Hands null to the Country constructor; Gson then fills the fields from JSON.
     */
    protected NumberCountry() {
        super(null);
    }

}
