/*
 * Immutable holder of one enabled flag, set only at construction.
 */
package com.renrofen.textme3.model;

public final class ToggleState {

    private boolean enabled;

    public ToggleState(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}
