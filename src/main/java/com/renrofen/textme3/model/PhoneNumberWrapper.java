/*
 * Immutable wrapper around one PhoneNumber reference. The constructor sets it, getPhoneNumber
 * returns it unchanged, and null is accepted.
 */
package com.renrofen.textme3.model;

import com.renrofen.textme3.database.gen.PhoneNumber;

/**
 * Object that wraps a phone number
 */
public class PhoneNumberWrapper {

    private final PhoneNumber phoneNumber;

    public PhoneNumberWrapper(PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }
}
