/*
 * Holds a placement, an app id and a token, read from the "placement", "appid" and "token" JSON
 * keys, plus the inherited weight; Gson leaves any absent key null.
 */
package com.renrofen.sdk.monetization.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppCredentials extends WeightedConfig {

    @Expose
    @SerializedName("placement")
    String placement;

    @Expose
    @SerializedName("appid")
    String appId;

    @Expose
    @SerializedName("token")
    String token;

    public String getAppId() {
        return appId;
    }

    public String getToken() {
        return token;
    }

    public String getPlacement() {
        return placement;
    }

}
