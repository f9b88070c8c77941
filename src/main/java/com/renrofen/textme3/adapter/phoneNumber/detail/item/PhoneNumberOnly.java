/*
 * Wraps a PhoneNumber record as a list item of type 5. Every getter returns null, and the class
 * has no accessor for the number.
 */
package com.renrofen.textme3.adapter.phoneNumber.detail.item;

import com.renrofen.sdk.util.ColorSet;
import com.renrofen.textme3.database.gen.PhoneNumber;

/**
 * Item representing a phone number in UX
 *
 */
public class PhoneNumberOnly extends PhoneNumberItem {

    /**
     * This field is package-private and has no getter, so only code in this package can read the
     * wrapped number.
     */
    PhoneNumber phoneNumber;

    public PhoneNumberOnly(PhoneNumber phoneNumber) {
        super(5);
        this.phoneNumber = phoneNumber;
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
