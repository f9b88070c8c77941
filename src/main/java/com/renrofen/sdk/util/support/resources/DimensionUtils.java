/*
 * Returns the context resources' getDimension: the value scaled to pixels as a float, without
 * rounding.
 */
package com.renrofen.sdk.util.support.resources;

import android.content.Context;

/**
 * Reads dimension resources in pixels.
 */
public class DimensionUtils {

    public static float getDimension(Context context, int dimenRes) {
        return context.getResources().getDimension(dimenRes);
    }
}
