/*
 * A bus event naming the conversation whose pinned state should flip; the conversation is fixed at
 * construction.
 */
package com.renrofen.textme3.model.conversation;

import com.renrofen.textme3.database.gen.Conversation;

/**
 * The user asked to pin the conversation, or unpin a pinned one.
 */
public class TogglePinConversationEvent {

    private final Conversation conversation;

    public TogglePinConversationEvent(Conversation conversation) {
        this.conversation = conversation;
    }

    public Conversation getConversation() {
        return conversation;
    }
}
