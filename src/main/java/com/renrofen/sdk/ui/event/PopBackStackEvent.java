/*
 * Both strings are fixed at construction. The requester tag lets a subscriber tell which screen
 * asked for the pop.
 */
package com.renrofen.sdk.ui.event;

/**
 * Asks the activity to pop its back stack down to the entry named popTarget (null: the top one).
 */
public class PopBackStackEvent {

    private final String requester;
    private final String popTarget;

    public PopBackStackEvent(String requester, String popTarget) {
        this.requester = requester;
        this.popTarget = popTarget;
    }

    public String getRequester() {
        return requester;
    }

    public String getPopTarget() {
        return popTarget;
    }
}
