package com.renrofen.sdk.api.core.model;

/**
 * How the phone service stays connected.
 */
public enum CallMode {

    /** The phone service runs only while the app is in use. */
    TRANSIENT,
    /** The phone service keeps running to receive calls. */
    PERSISTENT;

}
