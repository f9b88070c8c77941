/*
 * Reuses the 320x50 slot unchanged, banner loading and call to action included, so any difference
 * in size comes only from how it is laid out.
 */
package com.renrofen.textme3.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A 300x250 (medium rectangle) banner slot, with the app's call to action over it.
 */
public class NonNativeBanner300x250View extends NonNativeBanner320x50View {

    public NonNativeBanner300x250View(Context context) {
        super(context);
    }

    public NonNativeBanner300x250View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
