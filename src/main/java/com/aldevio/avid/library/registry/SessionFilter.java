/*
 * Both calls pass the SessionManager itself, so an implementation reads the new empty or active
 * state from it rather than from an argument.
 */
package com.aldevio.avid.library.registry;

/**
 * Told by SessionManager when its registry turns empty or non-empty, and when its sessions turn
 * active or all inactive.
 */
public interface SessionFilter {
    void onEmptyStateChanged(SessionManager sessionManager);

    void onActiveStateChanged(SessionManager sessionManager);
}
