package com.renrofen.sdk.ui.event;

import android.support.v4.app.Fragment;

/**
 * Asks a container to show a fragment under a tag. The sender's tag says who asked; the fragment
 * may be given later (or not at all, when the container builds it from the tag).
 */
public class SwitchFragmentEvent {

    private final String senderTag;
    private final String fragmentTag;
    private Fragment fragment;

    public SwitchFragmentEvent(String senderTag, String fragmentTag) {
        this.senderTag = senderTag;
        this.fragmentTag = fragmentTag;
    }

    public SwitchFragmentEvent(String senderTag, Fragment fragment, String fragmentTag) {
        this(senderTag, fragmentTag);
        this.fragment = fragment;
    }

    public SwitchFragmentEvent withFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public SwitchFragmentEvent setFragment(Fragment fragment) {
        return withFragment(fragment);
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getFragmentTag() {
        return fragmentTag;
    }

    public String getTag() {
        return fragmentTag;
    }

    public String getSenderTag() {
        return senderTag;
    }
}
