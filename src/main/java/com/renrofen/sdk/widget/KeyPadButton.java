/*
 * Pin pad key that adds nothing to PadButton, so its id alone decides the labels PadButton draws.
 */
package com.renrofen.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A key of the pin code pad (see {@link PadButton}).
 */
public class KeyPadButton extends PadButton {

    public KeyPadButton(Context context) {
        super(context);
    }

    public KeyPadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
