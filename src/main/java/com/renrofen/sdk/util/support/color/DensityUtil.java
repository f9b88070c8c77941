/*
 * Three independent conversions: a dimension resource read in pixels, dp to rounded pixels with
 * the system density, and dp to unrounded pixels with the context's density.
 */
package com.renrofen.sdk.util.support.color;

import android.content.Context;
import android.content.res.Resources;

/**
 * Dimension and dp conversions. dpToPx uses the system display density.
 */
public class DensityUtil {

    public static float getDimension(Context context, int dimenRes) {
        return context.getResources().getDimension(dimenRes);
    }

    public static int dpToPx(float dp) {
        // Uses the system density, not a context's, and rounds to nearest: 3 dp at density 2.75 is
        // 8.25, which gives 8.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static float convertDpToPixel(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
