/*
 * A bus event naming the conversation to delete; it holds the conversation, which is fixed at
 * construction.
 */
package com.renrofen.textme3.model.conversation;

import com.renrofen.textme3.database.gen.Conversation;

/**
 * The user asked to delete the conversation.
 */
public class DeleteConversationEvent {

    private final Conversation conversation;

    public DeleteConversationEvent(Conversation conversation) {
        this.conversation = conversation;
    }

    public Conversation getConversation() {
        return conversation;
    }
}
