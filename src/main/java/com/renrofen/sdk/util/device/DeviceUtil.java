/*
 * Only nests an empty ScreenUtils subclass, so the shared screen helpers can be reached as
 * DeviceUtil.ScreenUtils.
 */
package com.renrofen.sdk.util.device;

/**
 * Device helpers; {@link ScreenUtils} gives the screen size and orientation.
 */
public class DeviceUtil {

    public static class ScreenUtils extends com.renrofen.sdk.util.device.screen.ScreenUtils {
    }
}
