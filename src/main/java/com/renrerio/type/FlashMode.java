/*
 * A plain enum with no fields, whose ordinals follow declaration order from OFF at 0 to TORCH at
 * 3.
 */
package com.renrerio.type;

/**
 * The camera flash settings a device can offer.
 */
public enum FlashMode {
    OFF,
    ON,
    AUTO,
    TORCH
}
