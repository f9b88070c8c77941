package com.renrofen.textme3.model;

import com.renrofen.textme3.database.gen.PhoneNumber;

/**
 * Keeps a PhoneNumber in a final field that no getter exposes.
 */
public class PhoneNumberHolder {

    private final PhoneNumber phoneNumber;

    public PhoneNumberHolder(PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
