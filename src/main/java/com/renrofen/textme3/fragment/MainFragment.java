/*
 * Abstract base for top-level screens: subclasses accept screens forwarded to them through
 * switchToFragment and look up their own child screens by tag.
 */
package com.renrofen.textme3.fragment;

import android.support.v4.app.Fragment;

import com.renrofen.sdk.base.fragment.BaseFragment;
import com.renrofen.sdk.event.fragment.SwitchFragmentEvent;

/**
 * Base of the top-level screens of MainActivity. Child containers forward the screens they do not
 * show themselves to it through switchToFragment.
 */
public abstract class MainFragment extends BaseFragment {

    public static final String TAG = MainFragment.class.getSimpleName();

    public abstract void switchToFragment(SwitchFragmentEvent event);

    /**
     * A screen held by this fragment's child manager, or null.
     */
    public Fragment getChildFragment(String tag) {
        // Returns null while the fragment is not added, instead of asking the child manager, which
        // is unavailable before attachment.
        return isAdded() ? getChildFragmentManager().findFragmentByTag(tag) : null;
    }
}
