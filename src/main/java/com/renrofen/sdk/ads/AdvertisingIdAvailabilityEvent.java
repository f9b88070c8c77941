/*
 * Adds nothing to AdvertisingIdEvent, but as its own type it can be told apart while still
 * counting as an AdvertisingIdEvent.
 */
package com.renrofen.sdk.ads;

import com.renrofen.sdk.advertising.AdvertisingIdEvent;

public class AdvertisingIdAvailabilityEvent extends AdvertisingIdEvent {
}
