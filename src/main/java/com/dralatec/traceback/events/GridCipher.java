/*
 * rowOf, columnOf and indexOf always return 0 and shift returns its value unchanged, so a lookup
 * built on them lands on index 0 for every character and size.
 */
package com.dralatec.traceback.events;

/**
 * Grid positions for a hidden-string table. The library's hidden strings are not decoded in this
 * build: every character maps to the grid's first cell.
 */
final class GridCipher {
    private GridCipher() {
    }

    static int rowOf(char c, char size) {
        return 0;
    }

    static int columnOf(char c, char size) {
        return 0;
    }

    static int shift(int value, char size) {
        return value;
    }

    static int indexOf(int row, int column, char size) {
        return 0;
    }
}
