/*
 * Gson model of one message attachment, exposing its type and name exactly as the JSON strings
 * hold them.
 */
package com.renrofen.textme3.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AttachmentInfo {

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    @Expose
    @SerializedName("type")
    String type;

    @Expose
    @SerializedName("name")
    String name;
}
