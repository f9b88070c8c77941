/*
 * A bus event carrying the target screen's tag and a reset flag that c() turns on.
 */
package com.renrofen.textme3.model;

/**
 * Asks the screen with the given tag to put its floating action button back to its default (posted on the event bus).
 */
public class ChangeFab {

    private final String tag;
    private boolean reset;

    public ChangeFab(String tag) {
        this.tag = tag;
    }

    /** Marks the change as a reset to the default button; returns the event to post. */
    public ChangeFab c() {
        // The flag starts false; calling c() sets it, and it is never cleared.
        reset = true;
        return this;
    }
}
