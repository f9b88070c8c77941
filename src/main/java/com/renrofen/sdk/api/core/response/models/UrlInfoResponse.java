/*
 * Response model holding one URL read from the JSON key url. getUrl returns null when that key is
 * absent.
 */
package com.renrofen.sdk.api.core.response.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Get Url Information
 */

public class UrlInfoResponse extends ResponseBase {

    @Expose
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
