/*
 * Colours the activity's status bar with a colour string, parsed by ViewUtils.parseColor.
 */
package com.renrofen.textme3.http;

import android.app.Activity;
import android.os.Build;

/**
 * Takes a store page's colour into the screen around it.
 */
public class StoreColorUtils {

    /** Colours the status bar with the page's background colour; nothing without a colour. */
    public static void applyColor(Activity activity, String color) {
        // Window.setStatusBarColor exists from API 21, so older devices and missing input leave
        // the bar as it is.
        if (activity == null || color == null || Build.VERSION.SDK_INT < 21) {
            return;
        }
        activity.getWindow().setStatusBarColor(ViewUtils.parseColor(color));
    }
}
