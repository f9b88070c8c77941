/*
 * Narrows the chainable setters of the fragment-package switch event, so a chain started on this
 * type keeps this type.
 */
package com.renrofen.sdk.event.navigation;

/**
 * Asks the navigation to show another fragment; tag names the target.
 */
public class SwitchFragmentEvent extends com.renrofen.sdk.event.fragment.SwitchFragmentEvent {

    public SwitchFragmentEvent(String senderTag, String tag) {
        super(senderTag, tag);
    }

    /**
     * The covariant return lets callers chain without casting back; withFragment comes through
     * here, so both setters store the fragment in the parent's field.
     */
    @Override
    public SwitchFragmentEvent setFragment(android.support.v4.app.Fragment fragment) {
        super.setFragment(fragment);
        return this;
    }

    @Override
    public SwitchFragmentEvent withFragment(android.support.v4.app.Fragment fragment) {
        return setFragment(fragment);
    }

}
