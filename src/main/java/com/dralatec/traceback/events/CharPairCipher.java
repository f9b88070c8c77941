/*
 * decrypt does nothing, so the pair array keeps its characters whatever keys are passed.
 */
package com.dralatec.traceback.events;

/** Pair step of a hidden-string table. The library's hidden strings are not decoded in this build. */
final class CharPairCipher {
    private CharPairCipher() {
    }

    static void decrypt(char[] pair, char key0, char key1, char key2, char key3) {
    }
}
