package com.renrofen.sdk.api.ads.model;

public class AdZone {
}
