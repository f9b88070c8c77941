/*
 * Holds one provider's publisher id, app key, app id and weight. Gson fills these fields from the
 * named JSON keys. The object travels between Android components as a Parcelable and sorts by
 * weight, with heavier entries first.
 */
package com.renrofen.sdk.monetization.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TollProviderConfig implements Parcelable, Comparable {

    @Expose
    @SerializedName("publisher_id")
    String publisherId;

    @Expose
    @SerializedName("appkey")
    String appKey;

    @Expose
    @SerializedName("appid")
    String appId;

    @Expose
    @SerializedName("weight")
    Integer weight;

    /**
     * Casts the argument, so comparing against any object that is not a TollProviderConfig throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        return this.compareWeight((TollProviderConfig) another);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CREATOR must read the fields in exactly this order: weight, appKey, appId, publisherId.
        // The weight is unboxed here, so it must be non-null when the object is parceled.
        dest.writeInt(weight);
        dest.writeString(appKey);
        dest.writeString(appId);
        dest.writeString(publisherId);
    }

    public static final Parcelable.Creator<TollProviderConfig> CREATOR = new Parcelable.Creator<TollProviderConfig>() {
        @Override
        public TollProviderConfig createFromParcel(Parcel in) {
            TollProviderConfig config = new TollProviderConfig();
            config.weight = in.readInt();
            config.appKey = in.readString();
            config.appId = in.readString();
            config.publisherId = in.readString();
            return config;
        }

        @Override
        public TollProviderConfig[] newArray(int size) {
            return new TollProviderConfig[size];
        }
    };

    public Integer getWeight() {
        return weight;
    }

    /**
     * Sorts in descending order: weights 5 and 3 give -1, so the config with weight 5 comes first,
     * and equal weights give 0. Both weights are unboxed, so each must be non-null.
     */
    public int compareWeight(TollProviderConfig o) {
        if (this.weight > o.getWeight()) return -1;
        if (this.weight < o.getWeight()) return 1;
        return 0;
    }
}
