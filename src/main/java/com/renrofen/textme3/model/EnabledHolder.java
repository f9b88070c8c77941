package com.renrofen.textme3.model;

/**
 * Hold a boolean to be enabled (true) or disabled (false)
 */
public class EnabledHolder {

    /**
     * As a boolean field it starts out false.
     */
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
