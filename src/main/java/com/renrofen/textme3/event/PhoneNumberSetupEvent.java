/*
 * Carries the PhoneNumber to set up, fixed at construction with no setter.
 */
package com.renrofen.textme3.event;

public class PhoneNumberSetupEvent {

    private com.renrofen.textme3.database.gen.PhoneNumber phoneNumber;

    public PhoneNumberSetupEvent(com.renrofen.textme3.database.gen.PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public com.renrofen.textme3.database.gen.PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

}
