/*
 * Holds one contact phone entry (number, type and custom label). Static helpers parse numbers with
 * libphonenumber, using the device locale's country as the region for numbers without a leading
 * plus.
 */
package com.renrofen.sdk.model;

import android.content.Context;
import android.provider.ContactsContract;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

/**
 * A phone number of a device contact, with the helpers that read and write numbers in the
 * international form.
 */
public class PhoneNumber {

    private final String number;
    private final int type;
    private final String label;

    public PhoneNumber(String number, int type, String label) {
        this.number = number;
        this.type = type;
        this.label = label;
    }

    public String getNumber() {
        return number;
    }

    /** The label the address book shows for this number's type (or its custom label). */
    public String getLabel(Context context) {
        // getTypeLabel gives the custom label when the type is TYPE_CUSTOM, and the standard label
        // for the type otherwise.
        return ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), type, label).toString();
    }

    /** The number in E.164 form, read in the device's country; as given when it does not parse. */
    public static String normalize(String number) {
        if (number == null) {
            return null;
        }
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            // Example: with default country FR, "01 23 45 67 89" becomes "+33123456789"; a number
            // that already has a leading plus ignores the default region.
            return util.format(util.parse(number, Locale.getDefault().getCountry()), PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            return number;
        }
    }

    /** The region ("FR", "US", ...) of the number; null when it has none. */
    public static String getRegionCode(String number) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            // Also gives null when the number parses but no region matches it.
            return util.getRegionCodeForNumber(util.parse(number, Locale.getDefault().getCountry()));
        } catch (NumberParseException e) {
            return null;
        }
    }

    /** The number in international display form ("+33 1 23 45 67 89"); as given when it does not parse. */
    public static String format(String number) {
        if (number == null) {
            return null;
        }
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            // Uses the same parsing as normalize, but keeps the grouping spaces for display.
            return util.format(util.parse(number, Locale.getDefault().getCountry()), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } catch (NumberParseException e) {
            return number;
        }
    }
}
