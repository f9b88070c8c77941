/*
 * One shared instance holds four tables of 256 ints each, and nothing in this class writes to them
 * after creation.
 */
package com.dralatec.traceback.events;

/** Substitution tables of a hidden-string table; empty, as the hidden strings are not decoded in this build. */
final class CipherTables {
    static final CipherTables INSTANCE = new CipherTables();

    final int[][] sBoxes = new int[4][256];

    private CipherTables() {
    }
}
