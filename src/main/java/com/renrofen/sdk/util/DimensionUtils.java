/*
 * Converts dp to whole pixels with the resources' display metrics, rounding to nearest: 10 dp at
 * density 1.5 gives 15 px.
 */
package com.renrofen.sdk.util;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Converts density independent pixels to pixels.
 */
public class DimensionUtils {

    public static int dpToPx(Resources resources, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }
}
