/*
 * Immutable once built. ConversationApi.startConversation fills either the id with null error
 * fields, or a null id with an error code and detail.
 */
package com.renrofen.textme3.api.conversation.response;

/**
 * The outcome of a StartConversationRequest: the conversation id, or the server's error code and
 * detail; carries the request's tag.
 */
public class ConversationStartResponse {

    private final String tag;
    private final String conversationId;
    private final String errorCode;
    private final String errorDetail;

    public ConversationStartResponse(String tag, String conversationId, String errorCode, String errorDetail) {
        this.tag = tag;
        this.conversationId = conversationId;
        this.errorCode = errorCode;
        this.errorDetail = errorDetail;
    }

    public String getTag() {
        return tag;
    }

    public String getConversationId() {
        return conversationId;
    }

    /**
     * Success is read from the error code alone; startConversation leaves the conversation id null
     * whenever it sets an error.
     */
    public boolean hasError() {
        return errorCode != null;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
