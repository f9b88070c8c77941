/*
 * Each holder creates one searcher of each kind and returns the same object on every call, so
 * callers share whatever state a searcher keeps.
 */
package com.dralatec.traceback.events;

/** The agent's two field searchers: by class and type, and through an object's values. */
final class FieldFinderHolder {
    private final ViewListenerReflector primary = new ViewListenerReflector();
    private final FieldScanner secondary = new FieldScanner();

    ViewListenerReflector getPrimary() {
        return primary;
    }

    FieldScanner getSecondary() {
        return secondary;
    }
}
