package com.renrofen.sdk.ads;

public class AdvertisingIdAvailabilityEvent {
}
