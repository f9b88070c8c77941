/*
 * Moves a view by a wanted top and left offset relative to its last laid-out position, using
 * offsetTopAndBottom and offsetLeftAndRight rather than a new layout. onViewLayout must be called
 * after every layout of the view so the base position stays current.
 */
package com.renrofen.textme3.widget;

import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Keeps a top/left offset on a view across layouts: the offset is applied on top of the position
 * the parent gave the view at its last layout.
 */
class ViewOffsetHelper {

    private final View view;
    private int layoutTop;
    private int layoutLeft;
    private int offsetTop;
    private int offsetLeft;

    ViewOffsetHelper(View view) {
        this.view = view;
    }

    /** Records the laid-out position and re-applies the current offsets. */
    void onViewLayout() {
        layoutTop = view.getTop();
        layoutLeft = view.getLeft();
        updateOffsets();
    }

    private void updateOffsets() {
        // Shifts by the gap between the wanted offset and the offset already applied. For example,
        // a view laid out at top 100, now at 110, with a wanted offset of 30, moves by 20 to 130.
        ViewCompat.offsetTopAndBottom(view, offsetTop - (view.getTop() - layoutTop));
        ViewCompat.offsetLeftAndRight(view, offsetLeft - (view.getLeft() - layoutLeft));
    }

    boolean setTopOffset(int offset) {
        // Returns true only when the offset changed and the view moved; setting the same value
        // does nothing.
        if (offsetTop != offset) {
            offsetTop = offset;
            updateOffsets();
            return true;
        }
        return false;
    }

    boolean setLeftOffset(int offset) {
        if (offsetLeft != offset) {
            offsetLeft = offset;
            updateOffsets();
            return true;
        }
        return false;
    }
}
