/*
 * Adds an expired flag to a PhoneInformation item. It uses the four-argument parent constructor,
 * so its type is 4 and its capability list is null.
 */
package com.renrofen.textme3.adapter.phoneNumber.detail.item;

/**
 * Hold the phone expiration informations
 */
public class PhoneExpiration extends PhoneInformation {

    private final boolean expired;

    public PhoneExpiration(String title, String subtitle, int iconResourceId, boolean expired) {
        super(title, subtitle, iconResourceId, null);
        this.expired = expired;
    }

    public boolean isExpired() {
        return expired;
    }

    @Override
    public String toString() {
        return "PhoneDetailExpiration{" +
                "expired=" + expired +
                '}';
    }
}
