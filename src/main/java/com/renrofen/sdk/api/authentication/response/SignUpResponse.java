/*
 * Sign-up result that Gson fills from JSON (token, email, password, verification URL and
 * free-number flag) and that can move between Android components as a Parcelable. Email and
 * password can also be set afterwards. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them, and the campaign subclass appends its own fields after these five, so
 * any reorder or added field here must change both methods together.
 */
package com.renrofen.sdk.api.authentication.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SignUpResponse implements Parcelable {

    /**
     * @see #isFreeNumberAvailable()
     */
    @Expose
    @SerializedName("free_number_available")
    private boolean freeNumberAvailable;

    /**
     * @see #getVerificationUrl()
     */
    @Expose
    @SerializedName("verification_url")
    private String verificationUrl;

    /**
     * @see #getPassword()
     */
    @Expose
    @SerializedName("password")
    private String password;

    /**
     * @see #getEmail()
     */
    @Expose
    @SerializedName("email")
    private String email;

    /**
     * @see #getToken()
     */
    @Expose
    @SerializedName("token")
    private String token;

    /**
     * Return the verification URL.
     *
     * @return
     */
    public String getVerificationUrl() {
        return verificationUrl;
    }

    public String getToken() {
        return token;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Return {@code TRUE} if a free number is available
     *
     * @return
     */
    public boolean isFreeNumberAvailable() {
        return freeNumberAvailable;
    }
    
	/*
	 * ==================================================
	 * ================ PARCELABLE =====================
	 * ==================================================
	 */

    protected SignUpResponse(Parcel source) {
        // Reads in write order: token, email, password, verification URL, then the flag byte.
        token = source.readString();
        email = source.readString();
        password = source.readString();
        verificationUrl = source.readString();
        // Any non-zero byte means true: true is written as 1 and read back as 1 != 0, giving true;
        // false is written as 0.
        freeNumberAvailable = source.readByte() != 0x00;
    }

    /**
     * Builds an empty instance with null strings and a false flag.
     */
    public SignUpResponse() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(email);
        dest.writeString(password);
        dest.writeString(verificationUrl);
        // The flag is stored as one byte, 1 for true and 0 for false, matching the check in the
        // parcel constructor.
        dest.writeByte((byte) (freeNumberAvailable ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Zero: the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Raw Creator whose createFromParcel and newArray forward to the typed fromParcel and arrayOf
     * helpers.
     */
    public static final Parcelable.Creator<SignUpResponse> CREATOR = new Parcelable.Creator() {

        public SignUpResponse fromParcel(Parcel in) {
            return new SignUpResponse(in);
        }

        public SignUpResponse[] arrayOf(int size) {
            return new SignUpResponse[size];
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
