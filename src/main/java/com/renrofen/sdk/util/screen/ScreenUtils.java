/*
 * Adds a single-pane test, the negation of DeviceHelper's tablet-layout check, on top of the
 * device ScreenUtils. It inherits that class's tablet, device id and screen helpers.
 */
package com.renrofen.sdk.util.screen;

import android.content.Context;

import com.renrofen.sdk.util.device.DeviceHelper;

/**
 * Pane layout and screen ({@link Screen}) of this device.
 */
public class ScreenUtils extends com.renrofen.sdk.util.device.ScreenUtils {

    /**
     * One pane at a time: any layout but the tablet one.
     */
    public static boolean isSinglePane(Context context) {
        return !DeviceHelper.isTabletLayout(context);
    }
}
