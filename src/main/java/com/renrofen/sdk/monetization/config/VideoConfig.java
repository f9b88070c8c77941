/*
 * Holds one placement name, read from the "placement" JSON key, plus the inherited weight.
 */
package com.renrofen.sdk.monetization.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoConfig extends WeightedConfig {

    @Expose
    @SerializedName("placement")
    String placement;

    public String getPlacement() {
        return placement;
    }

}
