/*
 * Divides nanoTime by one million; for example, 1,500,000 ns gives 1.5 ms. The origin is
 * arbitrary, so only differences are meaningful.
 */
package com.aldevio.avid.library.tracking.utils;

/**
 * Monotonic time in milliseconds, with sub-millisecond fraction.
 */
public class TimeProvider {
    public static double currentTime() {
        return System.nanoTime() / 1000000.0;
    }
}
