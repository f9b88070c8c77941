/*
 * Holds a reverse lookup answer, with the numbers, timeout, max timeout and terms URL read from
 * JSON, and travels between Android components as a Parcelable. lookupToken, lookupSession, number
 * and countryCode are not in the JSON; the caller sets them after the answer arrives. All eight
 * values go into the parcel and come back in the same order, so a rebuilt copy keeps the caller's
 * additions.
 */
package com.renrofen.textme3.api.phoneNumber.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetReverseNumbersResponse implements Parcelable {

    @Expose
    @SerializedName("numbers")
    public List<String> numbers;

    /**
     * A primitive int, so it is 0 when the JSON omits "timeout"; maxTimeout behaves the same way.
     */
    @SerializedName("timeout")
    @Expose
    public int timeout;

    @SerializedName("max_timeout")
    @Expose
    public int maxTimeout;

    @Expose
    @SerializedName("tc_url")
    String tcUrl;

    /**
     * These four fields have no JSON mapping; they are filled through their setters and kept
     * through parceling.
     */
    private String lookupToken;

    private String lookupSession;
    private String number;
    private String countryCode;

    protected GetReverseNumbersResponse(Parcel in) {
        // createStringArrayList reads back what writeStringList wrote, so a null numbers list
        // comes back as null.
        numbers = in.createStringArrayList();
        timeout = in.readInt();
        maxTimeout = in.readInt();
        tcUrl = in.readString();
        lookupToken = in.readString();
        lookupSession = in.readString();
        number = in.readString();
        countryCode = in.readString();
    }

    public List<String> getReverseNumbers() {
        return numbers;
    }

    /** The number that was asked for, set by the caller on the answer. */
    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getTcUrl() {
        return tcUrl;
    }

    public void setLookupToken(String token) {
        this.lookupToken = token;
    }

    public void setLookupSession(String token) {
        // The parameter is named token, but it is stored as the session.
        this.lookupSession = token;
    }

    public String getLookupToken() {
        return lookupToken;
    }

    public String getLookupSession() {
        return lookupSession;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the same order as the Parcel constructor reads.
        dest.writeStringList(numbers);
        dest.writeInt(timeout);
        dest.writeInt(maxTimeout);
        dest.writeString(tcUrl);
        dest.writeString(lookupToken);
        dest.writeString(lookupSession);
        dest.writeString(number);
        dest.writeString(countryCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetReverseNumbersResponse> CREATOR = new Creator<GetReverseNumbersResponse>() {
        @Override
        public GetReverseNumbersResponse createFromParcel(Parcel in) {
            return new GetReverseNumbersResponse(in);
        }

        @Override
        public GetReverseNumbersResponse[] newArray(int size) {
            return new GetReverseNumbersResponse[size];
        }
    };
}
