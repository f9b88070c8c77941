package com.renrofen.sdk.event.navigation;

/**
 * Asks the navigation to show another fragment; tag names the target.
 */
public class SwitchFragmentEvent {

    private String senderTag;
    private String tag;

    public SwitchFragmentEvent(String senderTag, String tag) {
        this.senderTag = senderTag;
        this.tag = tag;
    }

    public String getSenderTag() {
        return senderTag;
    }

    public String getTag() {
        return tag;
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
