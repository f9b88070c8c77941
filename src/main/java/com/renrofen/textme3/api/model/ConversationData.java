/*
 * Gson model of one conversation in a sync payload. It carries the server conversation id, the
 * recipients as RemoteUser entries, the messages as MessageItem entries, the hidden and blocked
 * flags, the title with its custom_title flag, and the muted-until value as an unparsed string.
 * The getters return the parsed objects themselves, so a caller that changes a returned list
 * changes this object too.
 */
package com.renrofen.textme3.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConversationData {

    @Expose
    @SerializedName("conversation_id")
    String conversationId;

    @Expose
    @SerializedName("recipients")
    List<RemoteUser> recipients;

    @Expose
    @SerializedName("messages")
    List<MessageItem> messages;

    @Expose
    @SerializedName("hidden")
    boolean hidden;

    @Expose
    @SerializedName("blocked")
    boolean blocked;

    @Expose
    @SerializedName("muted_until")
    private String mutedUntil;

    public String getTitle() {
        return title;
    }

    public boolean isCustomTitle() {
        return customTitle;
    }

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("custom_title")
    private boolean customTitle;

    public String getConversationId() {
        return conversationId;
    }

    public List<RemoteUser> getRecipients() {
        return recipients;
    }

    public List<MessageItem> getMessages() {
        return messages;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public String getMutedUntil() {
        return mutedUntil;
    }
}
