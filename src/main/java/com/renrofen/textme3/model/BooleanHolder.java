package com.renrofen.textme3.model;

/**
 * Carry a boolean state to interested objects.
 *
 */
public final class BooleanHolder {
    /**
     * Fixed at construction, so a holder never flips between enabled and disabled.
     */
    private final boolean enabled;

    public BooleanHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }

}
