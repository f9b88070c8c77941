package com.renrofen.sdk.util.device;

/**
 * Device helpers; {@link ScreenUtils} gives the screen size and orientation.
 */
public class DeviceUtils extends DeviceUtil {
}
