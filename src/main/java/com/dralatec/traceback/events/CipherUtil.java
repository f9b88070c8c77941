/*
 * Both char[] methods return the very array they are given, unchanged, and the block form leaves
 * its block untouched; only transform(long, char[]) is public.
 */
package com.dralatec.traceback.events;

/** Block step of a hidden-string table. The library's hidden strings are not decoded in this build. */
public final class CipherUtil {
    private CipherUtil() {
    }

    static char[] decrypt(long key, char[] chars) {
        return chars;
    }

    public static char[] transform(long key, char[] chars) {
        return chars;
    }

    static void transform(char[] block, int[] key, boolean decrypt) {
    }
}
