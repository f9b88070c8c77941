/*
 * Lists two delivery modes, which Gson reads from the JSON strings "backfill" and "fcfs".
 */
package com.renrofen.sdk.monetization.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public enum DeliveryMode {
    @Expose
    @SerializedName("backfill")
    BACKFILL,

    @Expose
    @SerializedName("fcfs")
    FIRST_COME_FIRST_SERVED;
}
