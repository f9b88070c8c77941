/*
 * Gson model linking a phone number to its layout pages and a deeplink, all nullable. The layout
 * is exposed only through its first page.
 */
package com.renrofen.textme3.api.phoneNumber.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.sdk.api.core.response.models.PhoneNumber2;
import com.renrofen.textme3.store.billing.StorePageResponse;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class NumberLinkInfo {

    @SerializedName("layout")
    @Expose
    @Nullable
    private List<StorePageResponse> layout;

    @SerializedName("phone_number")
    @Expose
    @Nullable
    private PhoneNumber2 phoneNumber;

    @SerializedName("deeplink")
    @Expose
    @Nullable
    private String deeplink;

    /**
     * Gson builds the object through this empty constructor and fills the fields by reflection.
     */
    public NumberLinkInfo() {
    }

    /**
     * Exposes only the first page of layout. Returns null when layout is absent or empty.
     */
    @Nullable
    public StorePageResponse getFirstLayout() {
        // For example, a layout of two pages [a, b] returns a, and an empty list returns null.
        return layout != null && !layout.isEmpty() ? layout.get(0) : null;
    }

    @Nullable
    public final PhoneNumber2 getPhoneNumber() {
        return this.phoneNumber;
    }

    @Nullable
    public final String getDeeplink() {
        return this.deeplink;
    }
}
