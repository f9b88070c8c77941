/*
 * Forwards its three constructors to CircleImageView and changes nothing, so it keeps that
 * library's circular cropping and border attributes. The three-argument form lets a default style
 * attribute apply.
 */
package com.renrofen.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * A picture cropped to a circle, with an optional border.
 */
public class CircularImageView extends CircleImageView {

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
