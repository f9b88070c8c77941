/*
 * Gson fills the three strings from the JSON keys named in @SerializedName. The class has no
 * constructor or setters, so the values come only from parsing, or from same-package code, since
 * the fields are package-private.
 */
package com.renrofen.sdk.api.core.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Offerwall settings for Fyber; each value is null when the server leaves it out.
 */
public class FyberConfig {

    @Expose
    @SerializedName("app_id")
    String appId;

    @Expose
    @SerializedName("security_token")
    String securityToken;

    @Expose
    @SerializedName("placement_id")
    String placementId;

    public String getAppId() {
        return appId;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getPlacementId() {
        return placementId;
    }
}
