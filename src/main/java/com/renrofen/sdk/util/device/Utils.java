package com.renrofen.sdk.util.device;

/**
 * Device id and screen ({@link Screen}) of this device.
 */
public class Utils extends ScreenUtils {
}
