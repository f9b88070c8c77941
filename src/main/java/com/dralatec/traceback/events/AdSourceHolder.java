/*
 * Holds one ViewListenerReflector and one FieldScanner, each created once in the constructor and
 * handed out by its getter.
 */
package com.dralatec.traceback.events;

public final class AdSourceHolder {
    private ViewListenerReflector primary;
    private FieldScanner secondary;

    public AdSourceHolder() {
        this.primary = new ViewListenerReflector();
        this.secondary = new FieldScanner();
    }

    public final ViewListenerReflector getPrimary() {
        return this.primary;
    }

    public final FieldScanner getSecondary() {
        return this.secondary;
    }
}
