/*
 * Holds one API token read from the "api_token" JSON key, plus the weight it inherits from
 * WeightedConfig.
 */
package com.renrofen.sdk.monetization.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

public final class ApiTokenConfig extends WeightedConfig {
    @Expose
    @SerializedName("api_token")
    @NotNull
    private String apiToken;

    @NotNull
    public final String getApiToken() {
        return this.apiToken;
    }
}
