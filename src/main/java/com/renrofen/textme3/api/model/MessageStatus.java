/*
 * Gson model pairing a server message id with its status, kept as the raw JSON string rather than
 * an enum.
 */
package com.renrofen.textme3.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageStatus {

    public String getStatus() {
        return status;
    }

    public String getMessageId() {
        return messageId;
    }

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("message_id")
    private String messageId;
}
