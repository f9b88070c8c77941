/*
 * Gson model for the overlay URL; SyncResponse starts OverlayActivity with it when the URL is
 * non-empty.
 */
package com.renrofen.textme3.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OverlayInfo {
    @SerializedName("url")
    @Expose
    String url;

    public String getUrl() {
        return url;
    }
}
