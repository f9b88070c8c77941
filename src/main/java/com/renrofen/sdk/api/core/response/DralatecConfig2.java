/*
 * Holds a single app key that Gson reads from app_key, exposed both as a public field and through
 * a getter.
 */
package com.renrofen.sdk.api.core.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DralatecConfig2 {
    public DralatecConfig2() {
    }

    @SerializedName("app_key")
    @Expose
    public String appKey;

    public String getAppKey() {
        return appKey;
    }
}
