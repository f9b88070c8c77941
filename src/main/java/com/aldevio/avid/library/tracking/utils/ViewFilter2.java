/*
 * A null view and a view without a window token are both rejected.
 */
package com.aldevio.avid.library.tracking.utils;

import android.view.View;

/**
 * Only views attached to a window are walked; a detached view has no place on screen.
 */
public class ViewFilter2 {
    public static boolean isTrackable(View view) {
        return view != null && view.getWindowToken() != null;
    }
}
