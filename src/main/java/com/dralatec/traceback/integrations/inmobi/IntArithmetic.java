package com.dralatec.traceback.integrations.inmobi;

/**
 * Integer Arithmetic helper functions.
 */
public final class IntArithmetic {

    /**
     * Divide two numbers.
     *
     * @param dividend the dividend
     * @param divisor the divisor
     * @return the quotient dividend/divisor
     */
    public static int divide(int dividend, int divisor) {
        return dividend / divisor;
    }

    /**
     * The remainder of dividend / divisor.
     *
     * @param dividend the dividend
     * @param divisor the divisor
     * @return the remainder
     */
    public static int remainder(int dividend, int divisor) {
        return dividend % divisor;
    }

    /**
     * In a ring buffer, gets the previous index where curr is the current index and size the buffer size.
     *
     * @param curr the current index
     * @param size the size of the ring
     * @return the previous index
     */
    public static int previousIndex(int curr, int size) {
        return (curr + size - 1) % size;
    }

    /**
     * In a linear array, get the index of a logical matrix.
     *
     * @param row the row number
     * @param column the column number
     * @param numOfColumns the number of columns in the matrix
     * @return the linear array index
     */
    public static int linearIndex(int row, int column, int numOfColumns) {
        return row * numOfColumns + column;
    }
}
