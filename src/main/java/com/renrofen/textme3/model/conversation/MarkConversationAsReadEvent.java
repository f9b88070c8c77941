/*
 * A bus event naming the conversation to mark as read, fixed at construction and only readable.
 */
package com.renrofen.textme3.model.conversation;

import com.renrofen.textme3.database.gen.Conversation;

/**
 * The user asked to mark the conversation as read.
 */
public class MarkConversationAsReadEvent {

    private final Conversation conversation;

    public MarkConversationAsReadEvent(Conversation conversation) {
        this.conversation = conversation;
    }

    public Conversation getConversation() {
        return conversation;
    }
}
