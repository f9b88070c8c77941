/*
 * Holds the one field Gson reads from a receipt reply; getDeepLink returns null when the reply has
 * no "deeplink" key.
 */
package com.renrofen.textme3.api.store.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a saved receipt: a deep link to open, if any.
 */
public class ReceiptResponse {

    @Expose
    @SerializedName("deeplink")
    String deepLink;

    public String getDeepLink() {
        return deepLink;
    }
}
