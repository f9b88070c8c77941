/*
 * Request carrying a number, a region and a long timestamp, plus an optional extra string set only
 * by the six-argument constructor.
 */
package com.renrofen.textme3.api.phoneNumber.request;

import android.content.Context;
import android.support.annotation.Nullable;

import com.squareup.otto.Bus;
import com.renrofen.sdk.api.network.AbstractApiRequest;

public class PhoneNumberUpdateRequest extends AbstractApiRequest {

    private String number;
    private String region;
    private long timestamp;

    /**
     * Final, so each constructor must assign it; the five-argument one sets null.
     */
    private final String extra;

    public PhoneNumberUpdateRequest(Context context, Bus bus, String number, String region, long timestamp) {
        super(context, bus);
        this.number = number;
        this.region = region;
        this.timestamp = timestamp;
        extra = null;
    }

    public PhoneNumberUpdateRequest(Context context, Bus bus, String number, String region, long timestamp, String extra) {
        super(context, bus);
        this.number = number;
        this.region = region;
        this.timestamp = timestamp;
        this.extra = extra;
    }

    public String getNumber() {
        return number;
    }

    public String getRegion() {
        return region;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Nullable
    public String getExtra() {
        // Both null and an empty string come back as null, so callers only need a null check.
        if (extra != null && extra.length() > 0) {
            return extra;
        }
        return null;
    }
}
