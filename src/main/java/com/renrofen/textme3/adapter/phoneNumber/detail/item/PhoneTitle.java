/*
 * Holds a title and an optional color code as a list item of type 2. Only getTitle and getColor
 * return data, and the other getters return null.
 */
package com.renrofen.textme3.adapter.phoneNumber.detail.item;

import com.renrofen.sdk.util.ColorSet;

/**
 * Hold Phone title information
 *
 */
public class PhoneTitle extends PhoneNumberItem {

    private final String title;
    private final String colorCode;

    public PhoneTitle(String title, String colorCode) {
        super(2);
        this.title = title;
        this.colorCode = colorCode;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public ColorSet getColor() {
        // A null code gives ColorSet.createEmpty() instead of null. Otherwise a new ColorSet is
        // built from the code on each call, so two getColor calls make two separate objects.
        if (null != colorCode) {
            return new ColorSet(colorCode);
        } else {
            return ColorSet.createEmpty();
        }
    }

    @Override
    public String toString() {
        return "PhoneDetailTitle{" +
                "title='" + title + '\'' +
                ", colorCode='" + colorCode + '\'' +
                '}';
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
}
