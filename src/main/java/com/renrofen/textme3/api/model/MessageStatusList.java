/*
 * Gson wrapper around the "messages" array of per-message statuses; getMessages returns null if
 * that key is absent.
 */
package com.renrofen.textme3.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageStatusList {

    @Expose
    @SerializedName("messages")
    List<MessageStatus> messages;

    public List<MessageStatus> getMessages() {
        return messages;
    }
}
