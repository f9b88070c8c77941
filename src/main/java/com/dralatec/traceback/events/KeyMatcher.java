/*
 * A plain, case-sensitive prefix test. An empty start accepts every key, and a null key throws.
 */
package com.dralatec.traceback.events;

/** Accepts the preference keys that start with a given text. */
final class KeyMatcher {
    private final String start;

    KeyMatcher(String start) {
        this.start = start;
    }

    static KeyMatcher create(String start) {
        return new KeyMatcher(start);
    }

    boolean matches(String key) {
        return key.startsWith(start);
    }
}
