/*
 * Wraps only a conversation's id, read once at construction, and bases equality, hash and string
 * form on it, so a set of these acts as a set of ids.
 */
package com.renrofen.textme3.adapter.inbox;

import com.renrofen.textme3.database.gen.Conversation;

/**
 * Key of a selected inbox row: two keys are equal when they name the same conversation id, so a
 * fresh wrapper finds the one already in the selection set.
 */
public class SelectedConversation {

    private final String conversationId;

    public SelectedConversation(Conversation conversation) {
        this.conversationId = conversation.getConversationId();
    }

    public String getConversationId() {
        return conversationId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SelectedConversation)) {
            return false;
        }
        String other = ((SelectedConversation) o).conversationId;
        // Two null ids count as equal, which matches hashCode giving 0 for a null id.
        return conversationId == null ? other == null : conversationId.equals(other);
    }

    @Override
    public int hashCode() {
        return conversationId == null ? 0 : conversationId.hashCode();
    }

    @Override
    public String toString() {
        return "SelectedConversation{" + conversationId + "}";
    }
}
