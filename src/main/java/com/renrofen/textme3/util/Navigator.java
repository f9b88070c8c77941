/*
 * Pops the support fragment back stack of the wrapped activity. getInstance builds a new Navigator
 * on every call, so instances share no state. The result tells the caller whether the back press
 * was used up.
 */
package com.renrofen.textme3.util;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Back navigation inside an activity's own fragments.
 */
public class Navigator {

    private final Activity activity;

    private Navigator(Activity activity) {
        this.activity = activity;
    }

    public static Navigator getInstance(Activity activity) {
        return new Navigator(activity);
    }

    /** Goes back one fragment; true when there was one to leave. */
    public boolean onBackPressed() {
        // A plain Activity has no support fragment manager, so it always answers false and leaves
        // the back press to the caller.
        if (activity instanceof FragmentActivity) {
            FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
            if (manager.getBackStackEntryCount() > 0) {
                // The pop is scheduled rather than done now, so true comes back before the
                // fragment has actually left.
                manager.popBackStack();
                return true;
            }
        }
        return false;
    }
}
