/*
 * Gson model of a user profile that also implements the UserProfile interface. Exposed fields are
 * filled from the named JSON keys, including nested phone entries and store layout pages, and the
 * getters return them unchanged, except that the integer email flag is turned into a Boolean. A
 * separate checked flag does not come from the response; only setChecked and setRefreshed change
 * it, and both write the same field.
 */
package com.renrofen.sdk.api.core.response.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.sdk.api.network.ApiResponse;
import com.renrofen.textme3.store.billing.StorePageResponse;

import java.util.Date;
import java.util.List;

public class UserProfileResponse extends ApiResponse implements com.renrofen.sdk.api.core.model.user.UserProfile {

	@Expose
	@SerializedName("id")
	String id;

	@Expose
	@SerializedName("username")
	String username;

	@Expose
	@SerializedName("email")
	String email;

	@Expose
	@SerializedName("sms_number")
	String smsNumber;

	@Expose
	@SerializedName("first_name")
	String firstName;

	@Expose
	@SerializedName("last_name")
	String lastName;

	@Expose
	@SerializedName("phone")
	String phone;

	@Expose
	@SerializedName("phones")
	List<PhoneNumber2> phones;

	@Expose
	@SerializedName("layout")
	List<StorePageResponse> layout;

	@Expose
	@SerializedName("credits")
	int credits;

	@Expose
	@SerializedName("profile_picture_url")
	String profilePictureUrl;

	@Expose
	@SerializedName("iso_country")
	String isoCountry;

	@Expose
	@SerializedName("social")
	boolean social;

	@Expose
	@SerializedName("can_have_sms_number")
	boolean canHaveSmsNumber;

	/**
	 * The value arrives as an integer; getEmailVerified treats any nonzero value as verified.
	 */
	@Expose
	@SerializedName("email_verified")
	int emailVerified;

	@Expose
	@SerializedName("gender")
	String gender;

	@Expose
	@SerializedName("birth_date")
	Date birthDate;

	/**
	 * This field has no Expose annotation, so a Gson instance that honours only exposed fields
	 * leaves it false after parsing. It holds local state only.
	 */
	boolean checked;

	public String getGender() {
		return gender;
	}

	public Date getBirthDate() {
		return birthDate;
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * This is an alias of setChecked, so "refreshed" and "checked" are one flag.
	 */
	public void setRefreshed(boolean refreshed) {
		setChecked(refreshed);
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String getEmail() {
		return email;
	}

	public String getSmsNumber() {
		return smsNumber;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getPhone() {
		return phone;
	}

	public int getCredits() {
		return credits;
	}

	public String getProfilePictureUrl() {
		return profilePictureUrl;
	}

	public String getIsoCountry() {
		return isoCountry;
	}

	public boolean isSocial() {
		return social;
	}

	public boolean canHaveSmsNumber() {
		return canHaveSmsNumber;
	}

	public Boolean getEmailVerified() {
		// The result is boxed from a comparison, e.g. 1 or 2 give true and 0 gives false; it is
		// never null.
		return emailVerified != 0;
	}

	public List<PhoneNumber2> getPhones() {
		return phones;
	}

	public List<StorePageResponse> getLayout() {
		return layout;
	}

	@Override
	public String toString() {
		// The labels use m-prefixed names that differ from the field names, and the checked value
		// is appended without a label straight after the email flag.
		return "UserProfileResponse{" +
				"mUserId='" + id + '\'' +
				", mUsername='" + username + '\'' +
				", mEmail='" + email + '\'' +
				", mTextMeNumber='" + smsNumber + '\'' +
				", mFirstname='" + firstName + '\'' +
				", mLastname='" + lastName + '\'' +
				", mPhoneNumber='" + phone + '\'' +
				", mPhoneNumbers=" + phones +
				", mCredits=" + credits +
				", mProfilePictureUrl='" + profilePictureUrl + '\'' +
				", mIsoCountry='" + isoCountry + '\'' +
				", mSocialSignup=" + social +
				", mCanHaveTextMeNumber=" + canHaveSmsNumber +
				", mEmailIsVerified=" + emailVerified +
				"" + checked + "}";
	}
}
