package com.renrofen.textme3.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Conversation and message ids returned by the backend for a sent message
 */
public class MessageReference {

    /**
     * Package-private with no getters, so MessageBatchResponse reads both ids directly.
     */
    @Expose
    @SerializedName("conversation_id")
    String conversationId;

    @Expose
    @SerializedName("message_id")
    String messageId;

}
