/*
 * Wraps a PhoneNumber record as a list item of type 9, in the same shape as PhoneNumberOnly: every
 * getter returns null and there is no public accessor.
 */
package com.renrofen.textme3.adapter.phoneNumber.detail.item;

import com.renrofen.sdk.util.ColorSet;
import com.renrofen.textme3.database.gen.PhoneNumber;

public class PhoneNumberTag extends PhoneNumberItem {

    /**
     * Only classes in this package can read this field, because it is package-private.
     */
    PhoneNumber phoneNumber;

    public PhoneNumberTag(PhoneNumber phoneNumber) {
        super(9);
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
