/*
 * Gson model for one phone-number entry. Each exposed field is filled from the JSON key named in
 * its SerializedName, and the getters return the values as read, apart from boxing the three
 * capability flags and building a preference key. The initialized defaults (SMS and voice on, MMS
 * off, type 0) hold when Gson builds the object through the implicit no-arg constructor and the
 * key is absent from the JSON.
 */
package com.renrofen.sdk.api.core.response.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.textme3.store.billing.StorePageResponse;

import java.util.Date;
import java.util.List;

public class PhoneNumber2 {

	@Expose
	@SerializedName("layout")
	List<StorePageResponse> layout;

	@Expose
	@SerializedName("phone_number")
	String phoneNumber;

	@Expose
	@SerializedName("label")
	String label;

	@Expose
	@SerializedName("color")
	String color;

	@Expose
	@SerializedName("sms_enabled")
	boolean smsEnabled = true;

	@Expose
	@SerializedName("voice_enabled")
	boolean voiceEnabled = true;

	@Expose
	@SerializedName("mms_enabled")
	boolean mmsEnabled = false;

	@Expose
	@SerializedName("iso_country")
	String isoCountry;

	@Expose
	@SerializedName("rank")
	int rank;

	@Expose
	@SerializedName("expiration_date")
	Date expirationDate;

	@Expose
	@SerializedName("muted_until")
	Date mutedUntil;

	@Expose
	@SerializedName("number_type")
	int numberType = 0;

	public List<StorePageResponse> getLayout() {
		return layout;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getLabel() {
		return label;
	}

	public String getColor() {
		return color;
	}

	/**
	 * The getter boxes a primitive, so it never returns null; the same holds for the voice and MMS
	 * getters.
	 */
	public Boolean getSmsEnabled() {
		return smsEnabled;
	}

	public Boolean getVoiceEnabled() {
		return voiceEnabled;
	}

	public Boolean getMmsEnabled() {
		return mmsEnabled;
	}

	public String getIsoCountry() {
		return isoCountry;
	}

	public int getRank() {
		return rank;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

    public Date getMutedUntil(){
        return mutedUntil;
    }

	public int getNumberType() {
		return numberType;
	}

	public String getPreferenceKey() {
		// Every plus sign is stripped, e.g. "+44123" gives "phone_number_44123". This throws
		// NullPointerException when phone_number was missing from the JSON.
		return "phone_number_" + phoneNumber.replace("+", "");
	}
}
