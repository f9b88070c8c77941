/*
 * Built by ConversationApi.startConversation after a successful start, with the request's tag, the
 * conversation id and the pending text and attachment. The recipients are added afterwards through
 * the chained setter, which makes them the only mutable field.
 */
package com.renrofen.textme3.api.conversation.response;

import com.renrofen.textme3.database.gen.Attachment;

/**
 * A conversation was found for a StartConversationRequest: hands back the request's tag and the
 * text and attachment waiting to be sent in it.
 */
public class GetConversationResponse {

    private final String requestTag;
    private final String conversationId;
    private final String text;
    private final Attachment attachment;
    private java.util.List<String> recipients;

    public GetConversationResponse(String requestTag, String conversationId, String text, Attachment attachment) {
        this.requestTag = requestTag;
        this.conversationId = conversationId;
        this.text = text;
        this.attachment = attachment;
    }

    public String getRequestTag() {
        return requestTag;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getText() {
        return text;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    /** The request's recipients, the participants of a conversation the device does not hold yet. */
    public GetConversationResponse setRecipients(java.util.List<String> recipients) {
        // The list is kept as given, not copied, and stays null when never set.
        this.recipients = recipients;
        return this;
    }

    public java.util.List<String> getRecipients() {
        return recipients;
    }
}
