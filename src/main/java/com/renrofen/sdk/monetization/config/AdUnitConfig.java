/*
 * Holds one ad unit id, read from the "adunit_id" JSON key, plus the inherited weight.
 */
package com.renrofen.sdk.monetization.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdUnitConfig extends WeightedConfig {

    @Expose
    @SerializedName("adunit_id")
    String adUnitId;

    public String getAdUnitId() {
        return adUnitId;
    }

}
