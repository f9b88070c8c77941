package com.renrofen.sdk.advertising;

/**
 * The device's advertising id is known (posted on the event bus).
 */
public class AdvertisingIdEvent {
}
