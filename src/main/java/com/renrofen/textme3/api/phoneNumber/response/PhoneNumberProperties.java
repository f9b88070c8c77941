/*
 * Gson model for the properties of one phone number: voice and SMS flags, color, label, rank,
 * expiration, country, number type, call forwarding, an address link and in-app products with
 * their layout. The flags and number type have defaults that stay in place when the JSON leaves
 * them out. getInAppProducts copies each map key into its product before returning the map.
 * toString prints only a subset of the fields.
 */
package com.renrofen.textme3.api.phoneNumber.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.sdk.api.network.ApiResponse;
import com.renrofen.textme3.api.store.response.InAppProduct.InAppProduct;
import com.renrofen.textme3.database.gen.CallForward;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class PhoneNumberProperties extends ApiResponse {

    @Expose
    @SerializedName("phone_number")
    String phoneNumber;

    /**
     * Stays true when the JSON omits "voice_enabled" if Gson builds the object through its
     * constructor so the initializer runs; the same holds for smsEnabled.
     */
    @Expose
    @SerializedName("voice_enabled")
    boolean voiceEnabled = true;

    @Expose
    @SerializedName("sms_enabled")
    boolean smsEnabled = true;

    @Expose
    @SerializedName("color")
    String color;

    @Expose
    @SerializedName("expiration_date")
    Date expirationDate;

    /**
     * A primitive int, so it is 0 when the JSON has no "rank".
     */
    @Expose
    @SerializedName("rank")
    int rank;

    @Expose
    @SerializedName("label")
    String label;

    @Expose
    @SerializedName("iso_country")
    String isoCountry;

    @Expose
    @SerializedName("in_app_products")
    HashMap<String, InAppProduct> inAppProducts;

    @Expose
    @SerializedName("in_app_products_layout")
    List<StoreLayoutResponse> inAppProductsLayout;

    @Expose
    @SerializedName("physical_address_link")
    String physicalAddressLink;

    /**
     * Stays 0 unless the JSON sends "number_type".
     */
    @Expose
    @SerializedName("number_type")
    int numberType = 0;

    @Expose
    @SerializedName("call_forward")
    CallForward callForward;

    // -- Getters

    public List<StoreLayoutResponse> getInAppProductsLayout() {
        return inAppProductsLayout;
    }

    public int getNumberType() {
        return numberType;
    }

    public String getPhysicalAddressLink() {
        return physicalAddressLink;
    }

    public CallForward getCallForward() {
        return callForward;
    }

    public String getColor() {
        return color;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public int getRank() {
        return rank;
    }

    public String getLabel() {
        return label;
    }

    public HashMap<String, InAppProduct> getInAppProducts() {
        // Stamps each product with its map key on every call, the same way
        // ChoosePhoneNumberResponse does; every map value must be non-null.
        if(inAppProducts != null) {
            Set<String> keys = inAppProducts.keySet();
            for (String key : keys) {
                inAppProducts.get(key).setKey(key);
            }
        }
        return inAppProducts;
    }

    @Override
    public String toString() {
        // Uses the label GetPropertiesResponse and leaves out expirationDate, inAppProductsLayout,
        // physicalAddressLink and numberType.
        return "GetPropertiesResponse{" +
                "phoneNumber='" + phoneNumber + '\'' +
                ", voiceEnabled=" + voiceEnabled +
                ", smsEnabled=" + smsEnabled +
                ", color='" + color + '\'' +
                ", rank=" + rank +
                ", label='" + label + '\'' +
                ", isoCountry='" + isoCountry + '\'' +
                ", inappProducts=" + inAppProducts +
                ", callForward=" + callForward +
                '}';
    }
}
