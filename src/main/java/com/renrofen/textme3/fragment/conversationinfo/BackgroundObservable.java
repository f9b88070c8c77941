/*
 * Holds the nullable background sources that BackgroundBindings.applyBackground reads, as a
 * data-binding observable. Its one setter resets the other sources, stores a color resource and
 * then notifies observers so the binding applies the background again.
 */
package com.renrofen.textme3.fragment.conversationinfo;

import android.databinding.BaseObservable;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;

import org.jetbrains.annotations.Nullable;

public final class BackgroundObservable extends BaseObservable {

    @Nullable
    private Integer backgroundResId;
    @Nullable
    private Integer backgroundColorRes;
    @Nullable
    private Integer backgroundColor;
    @Nullable
    private Drawable backgroundDrawable;
    @Nullable
    private Bitmap backgroundBitmap;


    @Nullable
    public final Integer getBackgroundResId() {
        return this.backgroundResId;
    }

    /**
     * Clearing first matters because applyBackground checks the resource id before the color
     * resource, so a leftover id would hide the new color.
     */
    public final void setBackgroundColorRes(@ColorRes int colorRes) {
        this.clearBackground();
        this.backgroundColorRes = colorRes;
        // notifyChange marks every property as changed, so any binding on this object is evaluated
        // again.
        this.notifyChange();
    }

    @Nullable
    public final Integer getBackgroundColorRes() {
        return this.backgroundColorRes;
    }

    @Nullable
    public final Integer getBackgroundColor() {
        return this.backgroundColor;
    }

    @Nullable
    public final Drawable getBackgroundDrawable() {
        return this.backgroundDrawable;
    }

    @Nullable
    public final Bitmap getBackgroundBitmap() {
        return this.backgroundBitmap;
    }

    /**
     * Resets the resource id, color resource, raw color and drawable to null.
     */
    private final void clearBackground() {
        this.backgroundResId = null;
        this.backgroundColorRes = null;
        this.backgroundColor = null;
        this.backgroundDrawable = null;
    }
}
