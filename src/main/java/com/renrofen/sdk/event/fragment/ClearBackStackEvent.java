/*
 * Holds one fragment tag, set once in the constructor and only read after that; a null tag is
 * stored as given.
 */
package com.renrofen.sdk.event.fragment;

/**
 * Asks the container to pop its back stack down to the given fragment.
 */
public class ClearBackStackEvent {

    private String fragmentTag;

    public ClearBackStackEvent(String fragmentTag) {
        this.fragmentTag = fragmentTag;
    }

    public String getFragmentTag() {
        return fragmentTag;
    }

}
