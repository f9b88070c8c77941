/*
 * Formats country names with java.util.Locale and phone numbers with libphonenumber. Both methods
 * return null for null input.
 */
package com.renrofen.sdk.authentication;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

/**
 * Formats what the sign-up screens show: country names and phone numbers.
 */
public class AuthFormatter {

    /** The display name of a region code such as "US", in the device language. */
    public String getCountryName(String region) {
        // Uses the default locale for the display language, so "US" becomes "United States" on an
        // English device.
        return region == null ? null : new Locale("", region).getDisplayCountry();
    }

    /** The number in international format; left as given when it cannot be parsed. */
    public String formatPhoneNumber(String phoneNumber) {
        if (phoneNumber == null) {
            return null;
        }
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            // Parsing with a null region needs a leading "+", so one is added and the digits are
            // always read as starting with the calling code. For example, "14155550100" becomes
            // "+1 415-555-0100". A parse failure returns the input unchanged.
            return util.format(util.parse(phoneNumber.startsWith("+") ? phoneNumber : "+" + phoneNumber, null), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } catch (NumberParseException e) {
            return phoneNumber;
        }
    }
}
