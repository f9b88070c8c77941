/*
 * Holds the server's answer after a phone number is chosen, mapped from JSON by Gson, and lets it
 * travel between Android components as a Parcelable. The parcel carries only phoneNumber, color,
 * label, isoCountry, tcUrl, numberId and callback, so expirationDate, inAppProducts and ownerId
 * are null on a copy rebuilt through CREATOR. numberId and ownerId are not read from JSON and are
 * filled in by the caller through their setters. toPhoneNumber turns the answer into the database
 * PhoneNumber entity.
 */
package com.renrofen.textme3.api.phoneNumber.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.sdk.api.network.ApiResponse;
import com.renrofen.textme3.api.store.response.InAppProduct.InAppProduct;
import com.renrofen.textme3.database.gen.PhoneNumber;

import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class ChoosePhoneNumberResponse extends ApiResponse implements Parcelable{

    @Expose
    @SerializedName("phone_number")
    String phoneNumber;

    @Expose
    @SerializedName("color")
    String color;

    @Expose
    @SerializedName("label")
    String label;

    @Expose
    @SerializedName("iso_country")
    String isoCountry;

    @Expose
    @SerializedName("expiration_date")
    Date expirationDate;

    @Expose
    @SerializedName("in_app_products")
    HashMap<String, InAppProduct> inAppProducts;

    @Expose
    @SerializedName("tc_url")
    String tcUrl;

    @Expose
    @SerializedName("callback")
    String callback;

    /**
     * Has no JSON mapping and is not written to the parcel, so it is lost when the object is
     * parceled.
     */
    private String ownerId;

    long numberId;

    /**
     * Reads values in exactly the order writeToParcel writes them, with numberId between tcUrl and
     * callback; changing the order on one side only shifts every later value.
     */
    protected ChoosePhoneNumberResponse(Parcel in) {
        phoneNumber = in.readString();
        color = in.readString();
        label = in.readString();
        isoCountry = in.readString();
        tcUrl = in.readString();
        numberId = in.readLong();
        callback = in.readString();
    }

    public PhoneNumber toPhoneNumber() {
        // The entity takes label before color, the reverse of the field order here, and gets a
        // null expirationDate when this object came from a parcel.
        return new PhoneNumber(phoneNumber, label, color, expirationDate, numberId);
    }

    public PhoneNumber getPhoneNumber() {
        return toPhoneNumber();
    }

    /** The TML callback to run once the number is chosen, if the server names one. */
    public String getCallback() {
        return callback;
    }

    public void setNumberId(long id) {
        this.numberId = id;
    }

    public HashMap<String, InAppProduct> getInAppProducts() {
        // Copies each map key into its product so the product knows its own key; this runs on
        // every call, and every map value must be non-null.
        if(inAppProducts != null) {
            Set<String> keys = inAppProducts.keySet();
            for (String key : keys) {
                inAppProducts.get(key).setKey(key);
            }
        }
        return inAppProducts;
    }

    public String getTcUrl() {
        return tcUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeString(phoneNumber);
        dest.writeString(color);
        dest.writeString(label);
        dest.writeString(isoCountry);
        dest.writeString(tcUrl);
        dest.writeLong(numberId);
        dest.writeString(callback);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds this type from a parcel through this static CREATOR.
     */
    public static final Creator<ChoosePhoneNumberResponse> CREATOR = new Creator<ChoosePhoneNumberResponse>() {
        @Override
        public ChoosePhoneNumberResponse createFromParcel(Parcel in) {
            return new ChoosePhoneNumberResponse(in);
        }

        @Override
        public ChoosePhoneNumberResponse[] newArray(int size) {
            return new ChoosePhoneNumberResponse[size];
        }
    };

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getOwnerId() {
        return this.ownerId;
    }
}
