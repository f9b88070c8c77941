/*
 * Pairs a title with a PhoneNumber record as a list item of type 6. Only getTitle and
 * getPhoneNumber return data; the subtitle, price, duration and color getters always return null.
 */
package com.renrofen.textme3.adapter.phoneNumber.detail.item;

import com.renrofen.sdk.util.ColorSet;
import com.renrofen.textme3.database.gen.PhoneNumber;

/**
 * Represent {@link PhoneNumberItem} of {@link PhoneNumber} type
 *
 */
public class PhoneNumberDetail extends PhoneNumberItem {

    private String title;

    /**
     * Kept by reference as passed in, with no null check, so getPhoneNumber returns exactly what
     * the constructor received.
     */
    private PhoneNumber phoneNumber;

    public PhoneNumberDetail(String title, PhoneNumber phoneNumber) {
        super(6);
        this.title = title;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public int getType() {
        return super.getType();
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
