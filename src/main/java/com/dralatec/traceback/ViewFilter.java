/*
 * Subclasses return true from shouldKeep for each view to keep.
 */
package com.dralatec.traceback;

import android.view.View;

/** Picks the views an ad handler watches. */
public abstract class ViewFilter {
    public abstract boolean shouldKeep(View view);
}
