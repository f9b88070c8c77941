/*
 * Values are the constants' names in lower case. Four of them, such as ADVERTISER_ID, equal the
 * EventKeys constants of the same name.
 */
package com.dralatec.traceback.events;

/** Keys of a cross-promotion or purchase payload. */
public final class PayloadKeys {
    private PayloadKeys() {
    }

    public static final String ADVERTISER_ID = "advertiser_id";
    public static final String ADVERTISER_ID_TYPE = "advertiser_id_type";
    public static final String AD_TYPE = "ad_type";
    public static final String INSTANCE_ID = "instance_id";
    public static final String SOURCE = "source";
    public static final String TIMESTAMP = "timestamp";
}
