/*
 * Opens an overlay page by starting OverlayActivity with the page string; the type and fragment
 * manager passed in do not change what opens.
 */
package com.renrofen.textme3.overlay;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.renrofen.sdk.impl.activity.OverlayActivity;

/**
 * The app's overlay page (see the sdk's overlay fragment), shown in its own activity.
 */
public class OverlayFragment extends com.renrofen.sdk.impl.fragment.OverlayFragment {

    /**
     * Shows the overlay page over the activity.
     */
    public static void show(Activity activity, FragmentManager fragmentManager, String overlayType, String overlay) {
        // The page goes to its own activity, not into fragmentManager, so the caller's fragments
        // are left as they are.
        OverlayActivity.start(activity, overlay);
    }
}
