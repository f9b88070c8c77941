/*
 * Carries one Action, PAUSE or RESUME, chosen at construction; the event has no other state.
 */
package com.renrofen.sdk.sync;

/**
 * Asks the contact sync to pause or resume.
 */
public class SyncEvent {

    private Action action;

    public SyncEvent(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }

    public enum Action {
        PAUSE, RESUME
    }

}
