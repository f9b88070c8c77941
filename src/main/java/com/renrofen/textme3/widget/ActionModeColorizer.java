/*
 * Recolors the bar of a support action mode by reading the private mContextView view of
 * StandaloneActionMode through reflection and setting its background to a color resolved from a
 * resource id.
 */
package com.renrofen.textme3.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.ActionMode;
import android.support.v7.view.StandaloneActionMode;
import android.view.View;

import java.lang.reflect.Field;

public class ActionModeColorizer {

    public static void setActionModeBackground(Context context, ActionMode mode, int colorRes) {

        try {
            StandaloneActionMode standaloneActionMode = (StandaloneActionMode) mode;
            Field mContextViewField = StandaloneActionMode.class.getDeclaredField("mContextView");
            mContextViewField.setAccessible(true);
            View mContextView = (View) mContextViewField.get(standaloneActionMode);
            mContextView.setBackgroundColor(ContextCompat.getColor(context, colorRes));
        } catch (Exception e) {

            // Any failure, such as a mode of another ActionMode type or a missing field, is
            // printed here and the bar keeps its color.
            e.printStackTrace();
        }
    }
}
