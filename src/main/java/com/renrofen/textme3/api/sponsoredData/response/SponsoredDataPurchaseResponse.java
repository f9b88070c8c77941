/*
 * Holds the credits value returned by a sponsored data purchase; it stays 0 when the field is
 * absent.
 */
package com.renrofen.textme3.api.sponsoredData.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SponsoredDataPurchaseResponse {

    @SerializedName("credits")
    @Expose
    int credits;

    public int getCredits() {
        return credits;
    }
}
