/*
 * advance does nothing, so head and tail keep their contents whatever index is passed.
 */
package com.dralatec.traceback.events;

/** Key step of a hidden-string table. The library's hidden strings are not decoded in this build. */
public final class KeyStream {
    private KeyStream() {
    }

    public static void advance(char[] head, char[] tail, int index) {
    }
}
