/*
 * Gson-mapped response with one optional "deeplink" string, read through getDeeplink; it stays
 * null when the server sends none.
 */
package com.renrofen.sdk.api.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

public final class DeeplinkResponse {
    @Nullable
    @SerializedName("deeplink")
    @Expose
    private String deeplink;

    @Nullable
    public final String getDeeplink() {
        return deeplink;
    }
}
