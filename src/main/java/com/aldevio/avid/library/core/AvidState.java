/*
 * Holds one static flag that only AppStateTracker.initialize (true) and reset (false) change,
 * since the setter is package-private.
 */
package com.aldevio.avid.library.core;

/**
 * Whether the library's app-state tracking is set up (AppStateTracker.initialize); sessions are
 * only tracked while it is.
 */
public class AvidState {
    private static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    static void setEnabled(boolean enabled) {
        AvidState.enabled = enabled;
    }
}
