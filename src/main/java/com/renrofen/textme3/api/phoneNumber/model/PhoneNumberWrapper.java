/*
 * Wraps one database PhoneNumber, read through getPhoneNumber; nothing in this class assigns the
 * field.
 */
package com.renrofen.textme3.api.phoneNumber.model;

import com.renrofen.textme3.database.gen.PhoneNumber;

/**
 * Model containing a phone number
 */
public class PhoneNumberWrapper {

    PhoneNumber phoneNumber;

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

}
