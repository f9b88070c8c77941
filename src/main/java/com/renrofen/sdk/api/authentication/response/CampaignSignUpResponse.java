package com.renrofen.sdk.api.authentication.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Represent the Campaign Sign UP API call
 *
 */
public class CampaignSignUpResponse extends SignUpResponse implements Parcelable {

    /**
     * @see #getAction()
     */
    @Expose
    @SerializedName("action")
    private String action;

    @Expose
    @SerializedName("country_code")
    private String countryCode;

    /**
     * The user id of the user
     */
    @Expose
    @SerializedName("id")
    private long userId;

    @Expose
    @SerializedName("social_backend")
    private String socialBackend;

    @Expose
    @SerializedName("bundle_id")
    private String bundleId;

    @Expose
    @SerializedName("username")
    private String username;

    /**
     * Build a campaign sign up response from parcel.
     *
     * @param source
     */
    protected CampaignSignUpResponse(Parcel source) {
        // The parent's token, email, password, verification URL and free-number flag come first.
        super(source);
        username = source.readString();
        bundleId = source.readString();
        socialBackend = source.readString();
        userId = source.readLong();
        countryCode = source.readString();
        action = source.readString();
    }

    /**
     * Return the validation action, can be missing
     * type of information
     *
     * @return
     */
    public String getAction() {
        return action;
    }

    /**
     * Writes the parent's fields, then this class's. The order must match the parcel constructor
     * exactly: username, bundle id, social backend, user id, country code, action.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(username);
        dest.writeString(bundleId);
        dest.writeString(socialBackend);
        dest.writeLong(userId);
        dest.writeString(countryCode);
        dest.writeString(action);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this field by name, so it must stay public, static and named CREATOR. The
     * typed helpers wrap the raw Creator methods.
     */
    public static final Parcelable.Creator<CampaignSignUpResponse> CREATOR = new Parcelable.Creator() {

        public CampaignSignUpResponse fromParcel(Parcel in) {
            return new CampaignSignUpResponse(in);
        }

        public CampaignSignUpResponse[] arrayOf(int size) {
            return new CampaignSignUpResponse[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return arrayOf(size);
        }
    };

}
