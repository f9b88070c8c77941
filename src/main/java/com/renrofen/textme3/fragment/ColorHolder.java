/*
 * Holds one color int, marked as a color value, and returns it through a getter.
 */
package com.renrofen.textme3.fragment;

import android.support.annotation.ColorInt;

public class ColorHolder {
	
	@ColorInt int color;

    public ColorHolder(@ColorInt int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
