/*
 * Holds a primary and a secondary Fragment in package-visible fields; nothing here assigns them,
 * so both start null.
 */
package com.renrofen.textme3.model;

import android.support.v4.app.Fragment;

public class FragmentPair {

    Fragment primaryFragment;
    Fragment secondaryFragment;

    public Fragment getPrimaryFragment() {
        return primaryFragment;
    }

    public Fragment getSecondaryFragment() {
        return secondaryFragment;
    }
}
