/*
 * Describes one store product that Gson can read from JSON and Android can pass between components
 * as a Parcelable. Gson fills every @Expose field from its JSON key. The key field is not exposed,
 * so whoever reads the products map must set it with setKey. The Parcel constructor and
 * writeToParcel must list the same fields in the same order, because a Parcel is read back by
 * position.
 */
package com.renrofen.textme3.api.store.response.InAppProduct;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A product of the store as the API lists it: the billing sku, its display values and how it is
 * bought (managed once, or a renewable subscription). The key is the name the product has in the
 * map of the reply that carried it.
 */
public class InAppProduct implements Parcelable {

    @Expose
    @SerializedName("id")
    private String id;

    /**
     * Gson does not fill this field; it stays null until setKey is called.
     */
    private String key;

    @Expose
    @SerializedName("sku")
    private String sku;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("price")
    private String price;

    @Expose
    @SerializedName("value")
    private String value;

    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    @Expose
    @SerializedName("badge_color")
    private String badgeColor;

    @Expose
    @SerializedName("data_rewards")
    private boolean dataRewards;

    @Expose
    @SerializedName("managed")
    private boolean managed;

    @Expose
    @SerializedName("recurring")
    private boolean recurring;

    @Expose
    @SerializedName("renewable")
    private boolean renewable;

    /**
     * Gson builds products through this constructor, and code can use it to create a product
     * before setting its id and key.
     */
    public InAppProduct() {
    }

    protected InAppProduct(Parcel in) {
        id = in.readString();
        key = in.readString();
        sku = in.readString();
        title = in.readString();
        type = in.readString();
        price = in.readString();
        value = in.readString();
        imageUrl = in.readString();
        badgeColor = in.readString();
        // Each boolean travels as one byte, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        dataRewards = in.readByte() != 0;
        managed = in.readByte() != 0;
        recurring = in.readByte() != 0;
        renewable = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be written here and read in the Parcel constructor at the same
        // position; a mismatch shifts every value after it.
        dest.writeString(id);
        dest.writeString(key);
        dest.writeString(sku);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(price);
        dest.writeString(value);
        dest.writeString(imageUrl);
        dest.writeString(badgeColor);
        dest.writeByte((byte) (dataRewards ? 1 : 0));
        dest.writeByte((byte) (managed ? 1 : 0));
        dest.writeByte((byte) (recurring ? 1 : 0));
        dest.writeByte((byte) (renewable ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 because the product holds no file descriptors.
        return 0;
    }

    /**
     * Android looks this field up by name to rebuild products from a Parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<InAppProduct> CREATOR = new Creator<InAppProduct>() {
        @Override
        public InAppProduct createFromParcel(Parcel in) {
            return new InAppProduct(in);
        }

        @Override
        public InAppProduct[] newArray(int size) {
            return new InAppProduct[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getValue() {
        return value;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBadgeColor() {
        return badgeColor;
    }

    public boolean hasDataRewards() {
        return dataRewards;
    }

    public boolean isManaged() {
        return managed;
    }

    public boolean isRecurring() {
        return recurring;
    }

    public boolean isRenewable() {
        return renewable;
    }

    /** A subscription is bought through the subscription flow: recurring or renewable. */
    public boolean isSubscription() {
        // Example: recurring false and renewable true gives true; when both are false the product
        // is a one-time purchase, whether managed or not.
        return recurring || renewable;
    }
}
