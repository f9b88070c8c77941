/*
 * One shared instance, built when the class loads, owns four tables of 256 ints each, read through
 * sboxes. The private constructor keeps it the only instance.
 */
package com.dralatec.traceback.integrations.mopub;

/** Substitution tables of the hidden-string cipher; empty, as the hidden strings are not decoded in this build. */
final class CipherTables {
    static final CipherTables INSTANCE = new CipherTables();

    final int[][] sboxes = new int[4][256];

    private CipherTables() {
    }
}
