/*
 * Base of the detail rows: a subclass passes its type code to the constructor, where it is fixed,
 * and answers each text and colour getter for its row.
 */
package com.renrofen.textme3.adapter.phoneNumber.detail.item;

import com.renrofen.sdk.util.ColorSet;

/**
 * One row of the phone number details list; the type code picks the row's view holder.
 */
public abstract class PhoneNumberItem {

    private final int type;

    protected PhoneNumberItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public abstract String getTitle();

    public abstract String getSubtitle();

    public abstract String getPrice();

    public abstract String getDuration();

    public abstract ColorSet getColor();
}
