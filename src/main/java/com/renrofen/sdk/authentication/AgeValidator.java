/*
 * Takes the leading digits of the text as the age, which covers both single-age and range labels.
 */
package com.renrofen.sdk.authentication;

/**
 * Reads the age the sign-up form holds: a number, or the first number of a range ("18-24", "55+").
 */
public class AgeValidator {

    /** The age, or null when the text starts with no number. */
    public Integer parseAge(String text) {
        if (text == null) {
            return null;
        }
        // Leading spaces are allowed, and the digits must come first. "18-24" gives 18, "55+"
        // gives 55, and "age 20" gives null. A run of digits past the int range makes
        // Integer.valueOf throw NumberFormatException.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^\\s*(\\d+)").matcher(text);
        return m.find() ? Integer.valueOf(m.group(1)) : null;
    }
}
