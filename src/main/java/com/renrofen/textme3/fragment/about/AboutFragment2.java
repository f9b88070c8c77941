/*
 * Subclass for the tablet layout with its own TAG and factory; it adds no behaviour to
 * AboutFragment.
 */
package com.renrofen.textme3.fragment.about;

/**
 * The about screen of the tablet layout: its pages open over it.
 */
public class AboutFragment2 extends AboutFragment {

    public static final String TAG = AboutFragment2.class.getSimpleName();

    public static AboutFragment2 newInstance() {
        return new AboutFragment2();
    }
}
