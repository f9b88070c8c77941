/*
 * A PhoneInformation item of type 8 with no capability list, built from a title, a subtitle and an
 * icon.
 */
package com.renrofen.textme3.adapter.phoneNumber.detail.item;

/**
 * Default information item
 *
 */
public class PhoneInfoDefault extends PhoneInformation {

    public PhoneInfoDefault(String title, String subtitle, int iconResourceId) {
        super(8, title, subtitle, iconResourceId, null);
    }

}
