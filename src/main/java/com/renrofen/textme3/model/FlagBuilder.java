/*
 * Mutable flag with a label, whose enabled and cancelled bits both start false. enable, cancel and
 * build all return the same instance for chaining.
 */
package com.renrofen.textme3.model;

public class FlagBuilder {


    String label = null;
    boolean enabled = false;
    boolean cancelled = false;

    public FlagBuilder(String label) {
        this.label = label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * No method resets either bit, so once a bit is set it stays set.
     */
    public FlagBuilder cancel() {
        this.cancelled = true;
        return this;
    }

    public FlagBuilder enable() {
        this.enabled = true;
        return this;
    }

    public String getLabel() {
        return label;
    }

    /** Ends the building; the flag is posted as it is. */
    public FlagBuilder build() {
        return this;
    }
}
