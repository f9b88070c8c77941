/*
 * Response model with a single url string read from JSON and returned unchanged by getUrl.
 */
package com.renrofen.sdk.api.core.response.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UrlResponse extends ResponseBase {

    @Expose
    @SerializedName("url")
    String url;

    public String getUrl() {
        return url;
    }
}
