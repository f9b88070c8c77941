package com.renrofen.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

/**
 * A country by its ISO code, with its name in the user's language and its calling code.
 */
public class Country implements Parcelable {

    @Expose
    @SerializedName("iso_code")
    String isoCode;

    @Expose
    @SerializedName("name")
    String name;

    @Expose
    @SerializedName("country_code")
    String countryCode;

    /** Name and calling code follow from the ISO code; a null code leaves them unset. */
    public Country(String isoCode) {
        this.isoCode = isoCode;
        if (isoCode != null) {
            String region = isoCode.toUpperCase(Locale.US);
            name = new Locale("", region).getDisplayCountry();
            int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(region);
            countryCode = code > 0 ? String.valueOf(code) : null;
        }
    }

    public Country(String isoCode, int countryCode) {
        this(isoCode);
        this.countryCode = String.valueOf(countryCode);
    }

    private static Country readFrom(Parcel in) {
        Country country = new Country((String) null);
        country.isoCode = in.readString();
        country.name = in.readString();
        country.countryCode = in.readString();
        return country;
    }

    public static Country fromIsoCode(String isoCode) {
        return new Country(isoCode);
    }

    /** The country of an international number, or null when it does not parse. */
    public static Country fromPhoneNumber(PhoneNumberUtil util, String number) {
        try {
            String region = util.getRegionCodeForNumber(util.parse(number, null));
            return region == null ? null : new Country(region);
        } catch (NumberParseException e) {
            return null;
        }
    }

    /** The country of the device's locale. */
    public static Country getCurrent() {
        return new Country(Locale.getDefault().getCountry());
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Shows this country's flag (drawable "flag_<iso>"), else the unknown flag. */
    public void loadFlag(android.content.Context context, android.widget.ImageView view) {
        setFlag(context, view, isoCode);
    }

    public static void loadFlag(android.content.Context context, android.widget.ImageView view, String isoCode) {
        setFlag(context, view, isoCode);
    }

    public static void setFlag(android.content.Context context, android.widget.ImageView view, String isoCode) {
        int id = isoCode == null ? 0 : context.getResources().getIdentifier("flag_" + isoCode.toLowerCase(Locale.US), "drawable", context.getPackageName());
        view.setImageResource(id != 0 ? id : com.renrofen.textme3.R.drawable.unknown_flag);
    }

    public String getIsoCode() {
        return isoCode;
    }

    public String getName() {
        return name;
    }

    /** The calling code, 0 when unknown. */
    public int getCountryCode() {
        return countryCode == null ? 0 : Integer.parseInt(countryCode);
    }

    /** The name, which lists filter and group by their first letter. */
    @Override
    public String toString() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(isoCode);
        dest.writeString(name);
        dest.writeString(countryCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return readFrom(in);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };
}
