/*
 * Pairs a sent message with its conversation. Both are fixed at construction and have no setters,
 * so receivers see the pair exactly as it was posted.
 */
package com.renrofen.textme3.event;

public class MessageSentEvent {

    private com.renrofen.textme3.database.gen.Conversation conversation;
    private com.renrofen.textme3.database.gen.Message message;

    public MessageSentEvent(com.renrofen.textme3.database.gen.Conversation conversation, com.renrofen.textme3.database.gen.Message message) {
        this.conversation = conversation;
        this.message = message;
    }

    public com.renrofen.textme3.database.gen.Conversation getConversation() {
        return conversation;
    }

    public com.renrofen.textme3.database.gen.Message getMessage() {
        return message;
    }

}
