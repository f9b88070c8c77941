/*
 * Narrows the return type of the parent event's fragment setters to this subclass, so calls can
 * chain without casts. The parent class stores the sender tag, fragment tag and fragment.
 */
package com.renrofen.sdk.ui.event;

import android.support.v4.app.Fragment;

/**
 * Asks a container to show a fragment under a tag, the fragment given now or later (the form
 * the activity builds; both containers take it).
 */
public class SwitchFragmentEvent extends com.renrofen.sdk.event.navigation.SwitchFragmentEvent {

    public SwitchFragmentEvent(String senderTag, String fragmentTag) {
        super(senderTag, fragmentTag);
    }

    public SwitchFragmentEvent(String senderTag, Fragment fragment, String fragmentTag) {
        super(senderTag, fragmentTag);
        // Goes through the overriding setFragment, which delegates to the parent's setter.
        setFragment(fragment);
    }

    @Override
    public SwitchFragmentEvent setFragment(Fragment fragment) {
        super.setFragment(fragment);
        return this;
    }

    @Override
    public SwitchFragmentEvent withFragment(Fragment fragment) {
        // withFragment and setFragment do the same thing; both return this instance for chaining.
        return setFragment(fragment);
    }
}
