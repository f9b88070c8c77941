/*
 * Holds one sponsored data offer, parsed by Gson from the products API and passed between Android
 * components as a Parcelable. The reward is a data amount in megabytes. The getters turn it into
 * display text and switch to gigabytes when it divides evenly by 1024. hashCode depends on
 * productId alone.
 */
package com.renrofen.textme3.api.sponsoredData.response;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SponsoredDataProduct implements Parcelable {

    @SerializedName("reward")
    @Expose
    int reward = 0;

    @SerializedName("color")
    @Expose
    String color;

    @SerializedName("tc_url")
    @Expose
    String tcUrl;

    @SerializedName("name")
    @Expose
    String name;

    @SerializedName("carrier")
    @Expose
    String carrier;

    @SerializedName("product_id")
    @Expose
    String productId;

    @SerializedName("tm_price")
    @Expose
    int tmPrice = 0;

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other corrupts every field after the change.
     */
    public SponsoredDataProduct(Parcel in) {
        reward = in.readInt();
        name = in.readString();
        tmPrice = in.readInt();
        productId = in.readString();
        carrier = in.readString();
        color = in.readString();
        tcUrl = in.readString();
    }

    /**
     * Returns null when tmPrice is zero or negative, for example when tm_price was absent from the
     * JSON and the default 0 stayed.
     */
    public String getPriceText() {
        if (tmPrice > 0) {
            return String.valueOf(tmPrice);
        }
        return null;
    }

    public int getPrice() {
        return tmPrice;
    }

    public String getProductId() {
        return productId;
    }

    public String getCarrier() {
        return carrier;
    }

    /**
     * Falls back to dark gray when no color was sent; a malformed string makes Color.parseColor
     * throw IllegalArgumentException.
     */
    public int getColor() {
        return (color==null)? Color.DKGRAY : Color.parseColor(color);
    }

    public String getTcUrl() {
        return tcUrl;
    }


    public static final Creator<SponsoredDataProduct> CREATOR = new Creator<SponsoredDataProduct>() {
        @Override
        public SponsoredDataProduct createFromParcel(Parcel in) {
            return new SponsoredDataProduct(in);
        }

        @Override
        public SponsoredDataProduct[] newArray(int size) {
            return new SponsoredDataProduct[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(reward);
        dest.writeString(name);
        dest.writeInt(tmPrice);
        dest.writeString(productId);
        dest.writeString(carrier);
        dest.writeString(color);
        dest.writeString(tcUrl);
    }

    public String getRewardUnit() {
        // Reward 2048 gives GB and reward 500 gives MB; reward 0 also divides evenly and gives GB.
        return (reward % 1024 == 0) ? "GB" : "MB";
    }

    public String getRewardValue() {
        // Divides by 1024 only when the remainder is zero, so 3072 shows as 3 and 1500 stays 1500.
        return (reward % 1024 == 0) ? String.valueOf(reward / 1024) : String.valueOf(reward);
    }

    /** The data amount and its unit, as the top-up card shows them. */
    public String getAmount() {
        return getRewardValue();
    }

    public String getCurrency() {
        return getRewardUnit();
    }

    public String getRewardText() {
        return getRewardValue() + " " + getRewardUnit();
    }

    @Override
    public int hashCode() {
        return productId == null ? 0 : productId.hashCode();
    }
}
