/*
 * One shared instance, created when the class loads, owns four tables of 256 ints each, read
 * through sboxes. The private constructor keeps it the only instance.
 */
package com.dralatec.traceback.integrations.flurry;

/** Substitution tables of the hidden-string cipher; empty, as the hidden strings are not decoded in this build. */
final class BlowfishSBoxes {
    static final BlowfishSBoxes INSTANCE = new BlowfishSBoxes();

    final int[][] sboxes = new int[4][256];

    private BlowfishSBoxes() {
    }
}
