/*
 * now follows the wall clock and can jump when the clock is changed. elapsed counts from boot,
 * including deep sleep.
 */
package com.dralatec.traceback.events;

import android.os.SystemClock;

/** Wall-clock time and time since boot, in milliseconds. */
final class TimeUtils {
    private TimeUtils() {
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static long elapsed() {
        return SystemClock.elapsedRealtime();
    }
}
