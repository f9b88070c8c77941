/*
 * Carries a screen-change request made of two tags fixed at construction, plus an optional
 * fragment and an optional shared-element view. The optional parts are set through chainable
 * setters that return this event. Both stay null until set, so a handler has to cope with either
 * one missing.
 */
package com.renrofen.sdk.event.fragment;

/**
 * Asks the container to show another fragment; senderTag names the asking one, fragmentTag the
 * one to show. The fragment may be given, or built by the container from the tag.
 */
public class SwitchFragmentEvent {

    private String senderTag;
    private String fragmentTag;

    public SwitchFragmentEvent(String senderTag, String fragmentTag) {
        this.senderTag = senderTag;
        this.fragmentTag = fragmentTag;
    }

    public String getSenderTag() {
        return senderTag;
    }

    public String getFragmentTag() {
        return fragmentTag;
    }

    /**
     * Returns the same field as getFragmentTag: the fragment to show, never the sender.
     */
    public String getTag() {
        return fragmentTag;
    }

    private android.support.v4.app.Fragment fragment;

    /**
     * Returns this so the fragment and the shared element can be set in one chained expression
     * right after the constructor.
     */
    public SwitchFragmentEvent setFragment(android.support.v4.app.Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    /**
     * Same as setFragment, under a builder-style name.
     */
    public SwitchFragmentEvent withFragment(android.support.v4.app.Fragment fragment) {
        return setFragment(fragment);
    }

    public android.support.v4.app.Fragment getFragment() {
        return fragment;
    }

    private android.view.View sharedElement;

    /**
     * The view the screen change animates from one screen to the other.
     */
    public SwitchFragmentEvent withSharedElement(android.view.View sharedElement) {
        this.sharedElement = sharedElement;
        return this;
    }

    public android.view.View getSharedElement() {
        return sharedElement;
    }

}
