/*
 * Passes loading to DrawableUtils.getDrawableCompat and tinting to DrawableUtils.tintDrawable.
 * Whatever those methods do with a missing resource or a null drawable holds here too.
 */
package com.renrofen.sdk.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Loads and tints drawables through {@link DrawableUtils}.
 */
public class DrawableUtil {

    public static Drawable getDrawable(Context context, int resId) {
        return DrawableUtils.getDrawableCompat(context, resId);
    }

    public static Drawable tint(Drawable drawable, int color) {
        return DrawableUtils.tintDrawable(drawable, color);
    }
}
