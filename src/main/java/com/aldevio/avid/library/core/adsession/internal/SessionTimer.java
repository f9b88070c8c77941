/*
 * Stores the start of the current on-screen stretch, with -1 meaning stopped. update records the
 * time on the first true and keeps it through later trues, so repeated calls do not restart the
 * count.
 */
package com.aldevio.avid.library.core.adsession.internal;

import com.aldevio.avid.library.tracking.utils.TimeProvider;

/**
 * How long a session's ad view has been on screen without a break, in milliseconds.
 */
public class SessionTimer {
    private double onScreenSince = -1;

    void update(boolean onScreen) {
        if (!onScreen) {
            onScreenSince = -1;
        } else if (onScreenSince < 0) {
            onScreenSince = TimeProvider.currentTime();
        }
    }

    /** A running count starts again from now; a stopped one stays stopped. */
    public void reset() {
        if (onScreenSince >= 0) {
            onScreenSince = TimeProvider.currentTime();
        }
    }

    public double getOnScreenTime() {
        // For example, a start of 1000.0 and a current time of 1250.5 give 250.5. A stopped timer
        // gives 0.
        return onScreenSince < 0 ? 0 : TimeProvider.currentTime() - onScreenSince;
    }
}
