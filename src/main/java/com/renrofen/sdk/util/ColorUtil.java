/*
 * Returns whatever name-to-color map MaterialColors.getColorMap builds for the given context,
 * unchanged and uncached.
 */
package com.renrofen.sdk.util;

import android.content.Context;

import java.util.HashMap;

/**
 * The named colors a user can pick from.
 */
public class ColorUtil {

    public static HashMap<String, Integer> getColors(Context context) {
        return MaterialColors.getColorMap(context);
    }
}
