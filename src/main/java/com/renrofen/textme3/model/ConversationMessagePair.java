/*
 * Carries one conversation and one message as a single object. The constructor takes the
 * conversation first, and both fields are package-visible.
 */
package com.renrofen.textme3.model;

import com.renrofen.textme3.database.gen.Conversation;
import com.renrofen.textme3.database.gen.Message;

public class ConversationMessagePair {

    Message message;
    Conversation conversation;

    public ConversationMessagePair(Conversation conversation, Message message) {
        this.conversation = conversation;
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    public Conversation getConversation() {
        return conversation;
    }
}
