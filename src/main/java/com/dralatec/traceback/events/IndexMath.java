/*
 * Small integer helpers for index arithmetic.
 */
package com.dralatec.traceback.events;

public final class IndexMath {
    public static int divide(int _dividend, int _divisor) {
        return _dividend / _divisor;
    }

    public static int remainder(int _dividend, int _divisor) {
        return _dividend % _divisor;
    }

    /**
     * Steps back one position with wraparound: index 0 with size 5 gives (0 + 5 - 1) % 5 = 4.
     */
    public static int previousIndex(int _index, int _size) {
        return ((_index + _size) - 1) % _size;
    }

    /**
     * Row-major position: left 2, right 3 and size 4 give 2 × 4 + 3 = 11.
     */
    public static int linearIndex(int _left, int _right, int _size) {
        return (_left * _size) + _right;
    }
}
