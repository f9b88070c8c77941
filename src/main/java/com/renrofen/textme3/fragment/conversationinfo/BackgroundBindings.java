/*
 * Sets a View's background from a BackgroundObservable by testing its five sources in a fixed
 * order: background resource id, color resource, raw color int, Drawable, then Bitmap. The
 * observable decides which source is non-null, and applyBackground only reads that state, so it
 * has to run again after each change for the view to follow.
 */
package com.renrofen.textme3.fragment.conversationinfo;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import org.jetbrains.annotations.NotNull;

public final class BackgroundBindings {

    // The first source that is set wins; with none set the background is cleared.
    public static final void applyBackground(@NotNull View view, @NotNull BackgroundObservable observable) {
        // Each getter is read twice, once in the test and once into a local, and the inner null
        // check guards the unboxing through intValue.
        if (observable.getBackgroundResId() != null) {
            Integer resIdValue = observable.getBackgroundResId();
            if (resIdValue != null) {
                int resId = ((Number) resIdValue).intValue();
                view.setBackgroundResource(resId);
            }
        } else if (observable.getBackgroundColorRes() != null) {
            Integer colorResValue = observable.getBackgroundColorRes();
            if (colorResValue != null) {
                int colorRes = ((Number) colorResValue).intValue();
                // ContextCompat.getColor resolves the color resource to an ARGB int using the
                // view's own context.
                view.setBackgroundColor(ContextCompat.getColor(view.getContext(), colorRes));
            }
        } else if (observable.getBackgroundColor() != null) {
            Integer colorValue = observable.getBackgroundColor();
            if (colorValue != null) {
                int color = ((Number) colorValue).intValue();
                view.setBackgroundColor(color);
            }
        } else if (observable.getBackgroundDrawable() != null) {
            Drawable drawable = observable.getBackgroundDrawable();
            if (drawable != null) {
                view.setBackground(drawable);
            }
        } else if (observable.getBackgroundBitmap() != null) {
            Bitmap bitmap = observable.getBackgroundBitmap();
            if (bitmap != null) {
                Resources resources = view.getContext().getResources();
                // Passing the view's Resources lets the BitmapDrawable take its display density
                // from them when it sizes the bitmap.
                Drawable bitmapDrawable = (Drawable) (new BitmapDrawable(resources, bitmap));
                view.setBackground(bitmapDrawable);
            }
        } else {
            // Resource id 0 removes any background the view had, so a view whose sources are all
            // null does not keep an earlier one.
            view.setBackgroundResource(0);
        }

    }
}
