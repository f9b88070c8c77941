/*
 * Answer to a property update, adding a mute end time and two lists of layout pages from JSON to
 * what PhoneNumberPairResponse holds. updatedNumber is not read from JSON; the caller sets it
 * through setUpdatedNumber.
 */
package com.renrofen.textme3.api.phoneNumber.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.textme3.database.gen.PhoneNumber;
import com.renrofen.textme3.store.billing.StorePageResponse;

import java.util.List;

public class SetPropertiesResponse extends PhoneNumberPairResponse {

    /**
     * Has no JSON mapping; it stays null until setUpdatedNumber is called.
     */
    PhoneNumber updatedNumber;

    @Expose
    @SerializedName("muted_until")
    private String mutedUntil;

    @Expose
    @SerializedName("number_list_layout")
    List<StorePageResponse> numberListLayout;

    @Expose
    @SerializedName("layout")
    List<StorePageResponse> layout;

    public PhoneNumber getUpdatedNumber() {
        return updatedNumber;
    }

    public void setUpdatedNumber(PhoneNumber updatedNumber) {
        this.updatedNumber = updatedNumber;
    }

    @Override
    public String toString() {
        // Prints only updatedNumber, and an empty string when it is null.
        return "SetPropertiesResponse{" +
                "UpdatedNumber=" + (updatedNumber != null ? updatedNumber.toString() : "") + '}';
    }

    public String getMutedUntil() {
        return mutedUntil;
    }

    public List<StorePageResponse> getNumberListLayout() {
        return numberListLayout;
    }

    public List<StorePageResponse> getLayout() {
        return layout;
    }
}
