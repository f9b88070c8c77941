/*
 * Validates, cleans and normalizes phone number strings and maps them to CountryCode entries.
 * stripNonDigits is the shared cleaner that keeps only digits and '+'. getCountryForNumber uses it
 * before prefix matching, first against a fixed list of prefixes mapped to "CA", then against each
 * country's code. getIsoCode wraps that lookup. normalizeNumber produces a '+'-prefixed string,
 * adding the default locale's country code when the number has none.
 */
package com.renrofen.textme3.http;

import android.content.Context;

import com.renrofen.textme.countries.CountryCode;
import com.renrofen.textme.countries.CountryCodeList;

import java.util.Locale;

public class PhoneNumbers {

    private static final String TAG = "o";

    public static boolean isPhoneNumber(String number) {

        // empty phone number
        if (number == null || number.length() == 0)
            return false;

        // phone number should be numeric
        String remaining = number.replaceAll("[0-9\\+\\ \\-\\(\\)]*", "");

        // After deleting digits, '+', spaces, hyphens and parentheses, any leftover character
        // fails the check: "(555) 123-4567" passes and "555a" does not.
        if (remaining.length() == 0) {
        } else {
            return false;
        }

        if (number.contains("+")) {
            // Only the first '+' is checked, and it must be the first character, so "1+2" fails.
            if (number.indexOf("+") == 0) {
            } else {
                return false;
            }
        }

        return true;
    }

    public static CountryCode getCountryForNumber(Context context, String number) {
        // Numbers without a leading '+' are never matched and yield null.
        if (number != null && number.startsWith("+")) {
            String cleanedNumber = stripNonDigits(number);

            // These "+1" prefixes are checked before the country loop so that they resolve to the
            // "CA" entry instead of whichever "+1" country comes first in the list.
            String[] caAreaCodes = new String[]{
                    "+1204", "+1226", "+1236", "+1249", "+1250", "+1289", "+1306", "+1343", "+1365", "+1403", "+1416", "+1418", "+1431", "+1438", "+1450", "+1506", "+1514", "+1519", "+1579", "+1581", "+1587",
                    "+1604", "+1613", "+1639", "+1647", "+1672", "+1705", "+1709", "+1778", "+1780", "+1807", "+1819", "+1825", "+1867", "+1873", "+1902", "+1905"
            };


            for (String areaPrefix : caAreaCodes) {
                // Example: "+1 (416) 555-0100" becomes "+14165550100", which starts with "+1416"
                // and returns the CA entry.
                if (cleanedNumber.startsWith(areaPrefix)) {
                    CountryCodeList countryCodeList = CountryCodeList.load(context);
                    return countryCodeList.findCountryCode("ISOCode", "CA");
                }
            }

            // Not in an area code so let's process through a country based approach.
            CountryCodeList countryCodeList = CountryCodeList.load(context);
            for (CountryCode code : countryCodeList) {
                // The first entry whose code is a prefix wins, so the order of entries in the
                // loaded list decides between overlapping codes.
                if (cleanedNumber.startsWith("+" + code.get("CountryCode"))) {
                    return code;
                }
            }
        }

        return null;
    }

    public static String getIsoCode(Context context, String number) {
        CountryCode code = getCountryForNumber(context, number);
        if (code != null) {
            return code.get("ISOCode");
        }
        return null;
    }

    public static String stripNonDigits(String phoneNumber) {
        // PARSE PHONE NUMBER
        String parsedNumber = phoneNumber;
        try {
            // SANITIZE THE NUMBER
            parsedNumber = phoneNumber.replaceAll("[^0-9\\+]", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return parsedNumber;
    }

    public static String normalizeNumber(Context context, String number) {
        String normalizedNumber = null;
        // "%2B" and "%20" are the URL encodings of '+' and space, so encoded input is decoded
        // before cleaning.
        if (number.startsWith("%2B")) {
            normalizedNumber = number.replace("%2B", "+").replace("%20", "");
            // SANITIZE THE NUMBER
            normalizedNumber = stripNonDigits(normalizedNumber);
        } else {
            // ...Or we build it
            if (number.startsWith("+")) {
                normalizedNumber = stripNonDigits(number); // remove what's not digits except the + sign
            } else {
                // Add the prefix of the country
                number = number.replace("%20", "");
                number = stripNonDigits(number);

                // Then find the country code from iso:
                CountryCodeList ccl = CountryCodeList.load(context);
                // The prefix comes from the device locale's country, not from the number itself.
                CountryCode from = ccl.findCountryCode("ISOCode", Locale.getDefault().getCountry());
                // Leading zeros are kept. With a CountryCode of "44", the input "20 7946" becomes
                // "+44207946".
                number = "+" + from.get("CountryCode") + number;
                normalizedNumber = number;
            }
        }
        return normalizedNumber;
    }
}
