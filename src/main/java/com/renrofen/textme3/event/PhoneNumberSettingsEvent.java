/*
 * Identifies the number by a boxed Long id, which may be null, where PhoneNumberDetailsEvent
 * carries the whole PhoneNumber. The shared element and the fragment are also fixed at
 * construction.
 */
package com.renrofen.textme3.event;

public class PhoneNumberSettingsEvent {

    private Long phoneNumberId;
    private android.view.View sharedElement;
    private android.support.v4.app.Fragment fragment;

    public PhoneNumberSettingsEvent(Long phoneNumberId, android.view.View sharedElement, android.support.v4.app.Fragment fragment) {
        this.phoneNumberId = phoneNumberId;
        this.sharedElement = sharedElement;
        this.fragment = fragment;
    }

    public Long getPhoneNumberId() {
        return phoneNumberId;
    }

    public android.view.View getSharedElement() {
        return sharedElement;
    }

    public android.support.v4.app.Fragment getFragment() {
        return fragment;
    }

}
