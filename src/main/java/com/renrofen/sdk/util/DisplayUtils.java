/*
 * Both conversion methods delegate to DimensionUtils.dpToPx, so they round the same way.
 * ScreenUtils is an empty subclass that exposes the shared screen helpers under this class.
 */
package com.renrofen.sdk.util;

import android.content.res.Resources;

/**
 * Display conversions; {@link ScreenUtils} gives the screen size and orientation.
 */
public class DisplayUtils {

    public static int dpToPx(Resources resources, float dp) {
        return DimensionUtils.dpToPx(resources, dp);
    }

    public static int toPixels(Resources resources, float dp) {
        return DimensionUtils.dpToPx(resources, dp);
    }

    public static class ScreenUtils extends com.renrofen.sdk.util.device.screen.ScreenUtils {
    }
}
