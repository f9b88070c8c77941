/*
 * Wraps a PhoneNumber record as a list item of type 7 and exposes it through getPhoneNumber. Every
 * text and color getter returns null, so any displayed content has to come from the PhoneNumber
 * itself.
 */
package com.renrofen.textme3.adapter.phoneNumber.detail.item;

import com.renrofen.sdk.util.ColorSet;
import com.renrofen.textme3.database.gen.PhoneNumber;

/**
 * Handle a {@link PhoneNumberEntry} for a {@link PhoneNumber}
 *
 */
public class PhoneNumberEntry extends PhoneNumberItem {

    private PhoneNumber phoneNumber;

    public PhoneNumberEntry(PhoneNumber phoneNumber) {
        // getType reports this 7, because the override only delegates to the parent.
        super(7);
        this.phoneNumber = phoneNumber;
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public int getType() {
        return super.getType();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getPrice() {
        return null;
    }

    @Override
    public String getDuration() {
        return null;
    }

    @Override
    public ColorSet getColor() {
        return null;
    }
}
