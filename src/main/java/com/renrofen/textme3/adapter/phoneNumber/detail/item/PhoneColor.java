/*
 * Wraps a color code string as a list item of type 0. The code can be read only through
 * getColorCode, and every display getter inherited from PhoneNumberItem returns null.
 */
package com.renrofen.textme3.adapter.phoneNumber.detail.item;

import com.renrofen.sdk.util.ColorSet;

/**
 * Hold the phone color information
 *
 */
public class PhoneColor extends PhoneNumberItem {

    /**
     * This field is package-private and not final, so code in the same package can replace the
     * color after construction.
     */
    String colorCode;

    public PhoneColor(String colorCode) {
        super(0);
        this.colorCode = colorCode;
    }

    public String getColorCode() {
        return colorCode;
    }

    @Override
    public String toString() {
        return "PhoneColor{" +
                "mColorCode='" + colorCode + '\'' +
                '}';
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
