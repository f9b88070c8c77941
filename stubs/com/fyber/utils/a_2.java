// Stand-in for Fyber's obfuscated FyberLogger (Fyber SDK is not served).
package com.fyber.utils;

public class a_2 {
    private static boolean enabled;

    /** enableLogging: returns whether the flag changed */
    public static boolean a(boolean enable) {
        boolean changed = enabled != enable;
        enabled = enable;
        return changed;
    }
}
