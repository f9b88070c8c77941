/*
 * Holds the PhoneNumber passed in and returns the same reference from getNumber; the constructor
 * takes it as is, including null.
 */
package com.renrofen.sdk.event;

/**
 * Posted when one of the user's numbers changed (label, colour, mute).
 */
public class PhoneNumberEvent {

    private com.renrofen.textme3.database.gen.PhoneNumber phoneNumber;

    public PhoneNumberEvent(com.renrofen.textme3.database.gen.PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public com.renrofen.textme3.database.gen.PhoneNumber getNumber() {
        return phoneNumber;
    }

}
