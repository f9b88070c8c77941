/*
 * Gson model for the body of a lookup error. It holds one deeplink string read through its getter.
 */
package com.renrofen.textme3.api.lookup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LookupResponse {

    // Body of a 412 lookup error
    @SerializedName("deeplink")
    @Expose
    String deeplink;

    public String getDeeplink() {
        return deeplink;
    }

}
