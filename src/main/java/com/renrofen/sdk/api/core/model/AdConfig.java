/*
 * The nested AdType enum has a single value, FULLSCREEN.
 */
package com.renrofen.sdk.api.core.model;

/**
 * Ad formats whose unit ids the settings carry.
 */
public class AdConfig {

    public enum AdType {
        FULLSCREEN
    }
}
