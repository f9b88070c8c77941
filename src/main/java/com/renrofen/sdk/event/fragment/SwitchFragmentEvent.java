package com.renrofen.sdk.event.fragment;

/**
 * Asks the container to show another fragment; senderTag names the asking one.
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

    private android.support.v4.app.Fragment fragment;

    public SwitchFragmentEvent setFragment(android.support.v4.app.Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public android.support.v4.app.Fragment getFragment() {
        return fragment;
    }

}
