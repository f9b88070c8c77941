/*
 * Immutable bus event carrying the new checked state each time the signature enable switch
 * changes.
 */
package com.renrofen.textme3.fragment.preference.signature;

public class SignatureEnabledEvent {

    private final boolean enabled;

    public boolean getEnabled() {
        return enabled;
    }

    public SignatureEnabledEvent(final boolean enabled) {
        this.enabled = enabled;
    }
}
