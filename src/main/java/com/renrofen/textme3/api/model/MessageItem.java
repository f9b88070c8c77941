/*
 * Gson model of one message in a conversation sync. It holds the server message id, the timestamp
 * as an unparsed string, the sending user as a RemoteUser, the content as MessageContent, and the
 * "local" string. A key absent from the JSON leaves its getter returning null.
 */
package com.renrofen.textme3.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageItem {

    @Expose
    @SerializedName("message_id")
    private String messageId;

    @Expose
    @SerializedName("timestamp")
    private String timestamp;

    @Expose
    @SerializedName("remote")
    private RemoteUser remote;

    @Expose
    @SerializedName("content")
    private MessageContent content;

    @Expose
    @SerializedName("local")
    private String local;

    public String getMessageId() {
        return messageId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public RemoteUser getRemote() {
        return remote;
    }

    public MessageContent getContent() {
        return content;
    }

    public String getLocal() {
        return local;
    }
}
