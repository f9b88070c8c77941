/*
 * Small drawable helpers: tinted copies, a two-layer clipped color bar, and API-level switches for
 * loading drawables and setting view backgrounds.
 */
package com.renrofen.sdk.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;

public class DrawableUtils {

    private final static String TAG = "com.renrofen.sdk.util.g";

    public static Drawable tintDrawable(Drawable drawable, int tint) {
        return DrawableUtils.tintDrawable(drawable, tint, -1);
    }

    public static Drawable tintDrawable(Drawable drawable, int tint, int alpha) {
        // Copies through the constant state and mutates the copy, so tint and alpha do not leak
        // into other drawables built from the same resource. SRC_ATOP paints the tint only over
        // existing pixels and keeps the drawable's transparency.
        final Drawable newDrawable = drawable.getConstantState().newDrawable().mutate();
        newDrawable.clearColorFilter();
        newDrawable.setColorFilter(tint, PorterDuff.Mode.SRC_ATOP);
        // Alpha applies only for values 1 to 254; the -1 from the two-argument overload, 0 and 255
        // all leave the copy's alpha unchanged.
        if (alpha > 0 && alpha < 0xFF) {
            newDrawable.setAlpha(alpha);
        }
        return newDrawable;
    }

    public static Drawable createColorLayer(int stroke, int fill) {

        ColorDrawable grayColor = new ColorDrawable();
        grayColor.setColor(fill);

        ShapeDrawable shapeDrawable = new ShapeDrawable();
        Paint paint = shapeDrawable.getPaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(stroke);
        int gravity = Gravity.LEFT;
        // The shape, filled with the stroke color, is clipped from the left. ClipDrawable shows
        // none of it at level 0 and all of it at level 10000, so the layer works as a bar over the
        // fill color.
        ClipDrawable clipDrawable = new ClipDrawable(shapeDrawable, gravity, ClipDrawable.HORIZONTAL);

        Drawable[] layers = {grayColor, clipDrawable};

        LayerDrawable layerDrawable = new LayerDrawable(layers);

        return layerDrawable;
    }

    public static Drawable getDrawableCompat(Context context, int resource_id) {
        Drawable new_drawable = null;
        // Context.getDrawable exists from API 21; older versions go through ContextCompat.
        if (Build.VERSION.SDK_INT >= 21) {
            new_drawable = context.getDrawable(resource_id);
        } else if (Build.VERSION.SDK_INT < 21) {
            new_drawable = ContextCompat.getDrawable(context, resource_id);
        }
        return new_drawable;
    }

    public static Drawable tint(Drawable drawable, int tint) {
        return tintDrawable(drawable, tint);
    }

    public static Drawable getDrawable(Context context, int resourceId) {
        return getDrawableCompat(context, resourceId);
    }

    public static void setBackgroundCompat(View view, Drawable background) {
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }
}
