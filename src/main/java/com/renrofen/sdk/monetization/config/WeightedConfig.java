/*
 * Base for each per-network config, carrying an integer weight from the "weight" JSON key; it
 * stays 0 when that key is absent.
 */
package com.renrofen.sdk.monetization.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WeightedConfig {

    @Expose
    @SerializedName("weight")
    int weight;

    public int getWeight() {
        return weight;
    }

}
