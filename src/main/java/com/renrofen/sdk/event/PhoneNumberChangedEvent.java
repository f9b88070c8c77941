/*
 * Carries a PhoneNumber reference given at construction; getPhoneNumber returns that same object,
 * so receivers share it with the poster.
 */
package com.renrofen.sdk.event;

import com.renrofen.textme3.database.gen.PhoneNumber;

/**
 * Posted when one of the user's own phone numbers changes (e.g. its colour).
 */
public class PhoneNumberChangedEvent {

    private PhoneNumber phoneNumber;

    public PhoneNumberChangedEvent(PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

}
