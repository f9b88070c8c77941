package com.renrofen.sdk.wrapper;

/**
 * Empty marker object
 */
public class EmptyMarker {
    /**
     * Carries no state, so the type itself is the signal.
     */
    public EmptyMarker() {
    }
}
