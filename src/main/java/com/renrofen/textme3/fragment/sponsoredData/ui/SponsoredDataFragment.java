/*
 * Subclasses the parent sponsored-data fragment without changing any behaviour, giving it its own
 * TAG (the simple name) and its own factory.
 */
package com.renrofen.textme3.fragment.sponsoredData.ui;

/**
 * The sponsored data screen under the name the tablet drawer opens it by.
 */
public class SponsoredDataFragment extends com.renrofen.textme3.fragment.sponsoredData.parent.SponsoredDataFragment {

    public static final String TAG = SponsoredDataFragment.class.getSimpleName();

    public static SponsoredDataFragment newInstance() {
        return new SponsoredDataFragment();
    }
}
