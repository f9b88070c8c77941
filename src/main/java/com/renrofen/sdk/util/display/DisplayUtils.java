/*
 * Inherits the dp conversions of com.renrofen.sdk.util.DisplayUtils and nests one more empty
 * ScreenUtils subclass under the display package.
 */
package com.renrofen.sdk.util.display;

/**
 * Screen size and orientation, under the display package.
 */
public class DisplayUtils extends com.renrofen.sdk.util.DisplayUtils {

    public static class ScreenUtils extends com.renrofen.sdk.util.device.screen.ScreenUtils {
    }
}
