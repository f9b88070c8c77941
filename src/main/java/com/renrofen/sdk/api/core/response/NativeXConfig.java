/*
 * Holds one network's app id, read from app_id and null when absent.
 */
package com.renrofen.sdk.api.core.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NativeXConfig {

    @Expose
    @SerializedName("app_id")
    String appId;

    public String getAppId() {
        return appId;
    }
}
