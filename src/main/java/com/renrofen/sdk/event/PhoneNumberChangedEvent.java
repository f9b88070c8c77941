package com.renrofen.sdk.event;

/**
 * Posted when the user's own phone number changes.
 */
public class PhoneNumberChangedEvent {

    private String phoneNumber;

    public PhoneNumberChangedEvent(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

}
