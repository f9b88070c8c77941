/*
 * Sets a shared-element transition name on a view: from Lollipop on through the framework's
 * View.setTransitionName, and on older versions by calling the chain on b with the fragment, 200,
 * the view and the bundle. Nothing happens if the fragment, the view or the name is null.
 */
package com.renrofen.sdk.util.transition;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.albinmathew.transitions.b.b;

/**
 * Helps keep compatibility between framework transitions and the pre-Lollipop transition library
 *
 */
public class TransitionHelper {

    public static void setTransitionName(Fragment fragment, Bundle bundle, View view, String transitionName) {
        if(fragment == null || view == null || transitionName == null) {
            return;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setTransitionName(transitionName);
        } else {
            b.a(fragment)
                    .a(200)
                    .a(view)
                    .a(bundle)
                    .a();
        }

    }

}
