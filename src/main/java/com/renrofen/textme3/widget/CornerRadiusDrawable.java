/*
 * GradientDrawable rectangles filled with one color, with either a uniform 15-pixel radius, four
 * given radii, or 15-pixel corners with one bottom corner left square.
 */
package com.renrofen.textme3.widget;

import android.graphics.drawable.GradientDrawable;

public class CornerRadiusDrawable extends GradientDrawable {

    public CornerRadiusDrawable(int backgroundColor) {
        super();
        this.setColor(backgroundColor);
        this.setShape(GradientDrawable.RECTANGLE);
        this.setCornerRadius(15.0f);
    }

    public CornerRadiusDrawable(int color, float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {
        super();
        this.setColor(color);
        this.setShape(GradientDrawable.RECTANGLE);
        // GradientDrawable reads the array as x/y radius pairs clockwise from top-left, so each
        // corner's value appears twice.
        this.setCornerRadii(new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
    }

    public CornerRadiusDrawable(int color, boolean cornerTopRight) {
        super();

        this.setColor(color);
        this.setShape(GradientDrawable.RECTANGLE);

        // True squares the bottom-right corner and false the bottom-left; the top corners stay
        // rounded either way.
        if (cornerTopRight) {
            this.setCornerRadii(new float[]{15.0f, 15.0f, 15.0f, 15.0f, 0.0f, 0.0f, 15.0f, 15.0f});
        } else {
            this.setCornerRadii(new float[]{15.0f, 15.0f, 15.0f, 15.0f, 15.0f, 15.0f, 0.0f, 0.0f});
        }
    }
}
