/*
 * Wraps a stored phone number as a list item, using the record's id, type 1 and flag value 131074.
 */
package com.renrofen.textme3.voip.item;

import com.renrofen.textme3.database.gen.PhoneNumber;

/**
 * Item to represent a phone number in a list
 */
public class PhoneNumberItem extends ListItemBase {

    private static final String TAG = "com.renrofen.textme3.j.b.d";

    private PhoneNumber phoneNumber;

    private boolean selected = false;

    public PhoneNumberItem(PhoneNumber phoneNumber) {
        // The record's id is read here, so passing null throws NullPointerException.
        super(phoneNumber.getId(), 1, 131074);
        this.phoneNumber = phoneNumber;
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }
}
