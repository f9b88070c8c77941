/*
 * BACK has ordinal 0 and FRONT has ordinal 1, matching CameraKitView.FACING_BACK and FACING_FRONT.
 */
package com.renrerio.type;

/**
 * The side of the device a camera looks out of; the ordinal is the facing value CameraKitView takes.
 */
public enum CameraFacing {
    BACK,
    FRONT
}
