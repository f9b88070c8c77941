/*
 * Normalises a dialed number to E.164 with libphonenumber. The region used to read it is the
 * user's country code or, failing that, the device locale's country. A number the library cannot
 * parse comes back unchanged.
 */
package com.renrofen.textme3.util;

import android.content.Context;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.renrofen.textme3.session.CurrentUser;

import java.util.Locale;

/**
 * Dialed numbers in E.164 form, read in the user's country.
 */
public class PhoneNumberFormatter {

    /** The number in E.164 form; as given when it cannot be read as a phone number. */
    public static String format(Context context, String number) {
        if (number == null) {
            // Null in, null out; nothing else is looked up.
            return null;
        }
        String country = CurrentUser.getCountryCode(context);
        if (country == null) {
            country = Locale.getDefault().getCountry();
        }
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            // Uppercasing with Locale.US avoids locale-specific case rules. Example: "06 12 34 56
            // 78" read with country "fr" becomes "+33612345678".
            return util.format(util.parse(number, country.toUpperCase(Locale.US)), PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            return number;
        }
    }
}
