/*
 * Holds a publisher id and a secret, read from the "publisher_id" and "secret" JSON keys, plus the
 * weight inherited from WeightedConfig.
 */
package com.renrofen.sdk.monetization.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PublisherCredentials extends WeightedConfig {

    @Expose
    @SerializedName("publisher_id")
    String publisherId;

    @Expose
    @SerializedName("secret")
    String secret;

    public String getPublisherId() {
        return publisherId;
    }

    public String getSecret() {
        return secret;
    }

}
