/*
 * Carries only the finishing fragment's tag, fixed at construction, and nothing else.
 */
package com.renrofen.sdk.ui.event;

/**
 * Posted by a fragment when it is done, with its tag.
 */
public class FragmentFinishedEvent {

    private final String tag;

    public FragmentFinishedEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
