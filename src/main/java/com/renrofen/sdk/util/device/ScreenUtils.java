/*
 * Extends the shared screen helpers with a tablet-layout check and the device id, both answered by
 * DeviceHelper. Screen is an empty subclass that gives the same screen helpers a second name.
 */
package com.renrofen.sdk.util.device;

import android.content.Context;

/**
 * Tablet layout, device id and the screen ({@link Screen}) of this device.
 */
public class ScreenUtils extends com.renrofen.sdk.util.device.screen.ScreenUtils {

    public static boolean isTablet(Context context) {
        return DeviceHelper.isTabletLayout(context);
    }

    public static String getDeviceId(Context context) {
        return DeviceHelper.getAndroidId(context);
    }

    public static class Screen extends com.renrofen.sdk.util.device.screen.ScreenUtils {
    }
}
