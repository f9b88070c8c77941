/*
 * Gson maps the lowercase strings legacy, hidden and transient to these constants. Any other
 * string deserializes to null.
 */
package com.renrofen.sdk.api.core.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public enum VisibilityState {
    @Expose
    @SerializedName("legacy")
    LEGACY,

    @Expose
    @SerializedName("hidden")
    HIDDEN,

    @Expose
    @SerializedName("transient")
    TRANSIENT;
}
