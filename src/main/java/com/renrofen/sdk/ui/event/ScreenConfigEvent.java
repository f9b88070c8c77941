/*
 * Built in two steps: the constructor stores the activity, then build reads that activity's
 * current orientation into the event.
 */
package com.renrofen.sdk.ui.event;

import android.app.Activity;

import com.renrofen.sdk.util.device.DeviceHelper;

/**
 * The activity's current screen configuration (its orientation), for a screen to apply its state
 * for it again.
 */
public class ScreenConfigEvent {

    private final Activity activity;
    private DeviceHelper.ScreenMetrics.Orientation orientation;

    public ScreenConfigEvent(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reads the activity's current orientation.
     */
    public ScreenConfigEvent build() {
        // Until build runs, getOrientation returns null. The value is a snapshot taken at build
        // time and does not follow later rotations.
        orientation = DeviceHelper.ScreenMetrics.Orientation.get(activity.getResources().getConfiguration().orientation);
        return this;
    }

    public DeviceHelper.ScreenMetrics.Orientation getOrientation() {
        return orientation;
    }
}
