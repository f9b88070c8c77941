/*
 * Asks for the details of a phone number and carries the view to use as the shared element of the
 * transition. The originating fragment is optional; setFragment attaches it and returns this.
 */
package com.renrofen.textme3.event;

public class PhoneNumberDetailsEvent {

    private com.renrofen.textme3.database.gen.PhoneNumber phoneNumber;
    private android.view.View sharedElement;
    private android.support.v4.app.Fragment fragment;

    public PhoneNumberDetailsEvent(com.renrofen.textme3.database.gen.PhoneNumber phoneNumber, android.view.View sharedElement) {
        this.phoneNumber = phoneNumber;
        this.sharedElement = sharedElement;
    }

    public com.renrofen.textme3.database.gen.PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

    public android.view.View getSharedElement() {
        return sharedElement;
    }

    public android.support.v4.app.Fragment getFragment() {
        return fragment;
    }

    public PhoneNumberDetailsEvent setFragment(android.support.v4.app.Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

}
