/*
 * Gson model of the call part of a message, holding its duration as an int and its type as the raw
 * JSON string.
 */
package com.renrofen.textme3.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CallInfo {

    public int getDuration() {
        return duration;
    }

    @Expose
    @SerializedName("duration")
    int duration;

    @Expose
    @SerializedName("type")
    String type;

    public String getType() {
        return type;
    }
}
