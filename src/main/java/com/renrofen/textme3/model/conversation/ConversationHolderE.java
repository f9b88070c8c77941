/*
 * Wraps one Conversation in an immutable holder; the reference is set once in the constructor and
 * only read back.
 */
package com.renrofen.textme3.model.conversation;

import com.renrofen.textme3.database.gen.Conversation;

public class ConversationHolderE {

    private final Conversation conversation;

    public Conversation getConversation() {
        return conversation;
    }

    public ConversationHolderE(Conversation c) {
        this.conversation = c;
    }
}
