/*
 * Delegates to ContextCompat.getColor, which reads the color on any API level and applies the
 * context's theme where the platform supports themed colors.
 */
package com.renrofen.sdk.util.support.compat;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Resolves a color resource on every API level.
 */
public class ColorCompat {

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
