/*
 * Both setters inflate transition resources with the activity's TransitionInflater and apply them
 * to a support fragment. The exit setter sets the exit transition and the shared-element return
 * transition. The enter setter sets the enter, return and shared-element enter transitions.
 */
package com.renrofen.sdk.util.transition;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.transition.TransitionInflater;
import android.view.View;

/**
 * Sets a fragment's transitions from transition resources. The animation resources are for
 * systems without transitions (before Lollipop), where nothing is set.
 */
public class TransitionUtil {

    public static void setExitTransition(Activity activity, Fragment fragment, int exitTransition, int exitAnim, int sharedReturnTransition) {
        // Returns without setting anything for a null fragment or before Lollipop, where the
        // platform transition classes this method uses do not exist.
        if (fragment == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // Each id passed in must name a transition resource, because each one is inflated with
        // inflateTransition.
        TransitionInflater inflater = TransitionInflater.from(activity);
        fragment.setExitTransition(inflater.inflateTransition(exitTransition));
        // The exit transition and the shared-element return transition are always set together, so
        // callers must supply both ids.
        fragment.setSharedElementReturnTransition(inflater.inflateTransition(sharedReturnTransition));
    }

    public static void setEnterTransition(Activity activity, Fragment fragment, int enterTransition, int enterAnim, int returnTransition, int returnAnim, int sharedEnterTransition, View sharedElement) {
        if (fragment == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // One inflater serves all three resources. Each inflateTransition call builds a new
        // Transition, so no two slots share an instance.
        TransitionInflater inflater = TransitionInflater.from(activity);
        fragment.setEnterTransition(inflater.inflateTransition(enterTransition));
        fragment.setReturnTransition(inflater.inflateTransition(returnTransition));
        fragment.setSharedElementEnterTransition(inflater.inflateTransition(sharedEnterTransition));
    }
}
