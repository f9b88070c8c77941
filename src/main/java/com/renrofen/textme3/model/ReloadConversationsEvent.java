/*
 * Describes a conversation reload. It carries a lazy-loading flag with a next-message UUID, a
 * refreshing flag, an update type, and the messages involved, either as one list or as lists keyed
 * by a Long. Setters return this so values chain after construction, and toString prints every
 * field except refreshing.
 */
package com.renrofen.textme3.model;

import com.renrofen.textme3.database.gen.Conversation;
import com.renrofen.textme3.database.gen.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReloadConversationsEvent extends com.renrofen.textme3.event.ReloadConversationEvent {

    private boolean lazyLoading;
    private String nextMessageUuid;

    private boolean refreshing;

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Neither constructor sets this, so it defaults to false.
     */
    public  ReloadConversationsEvent setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        return this;
    }

    public boolean isLazyLoading() {
        return lazyLoading;
    }

    public String getNextMessageUuid() {
        return nextMessageUuid;
    }

    private Conversation conversation;
    private List<Message> messages;
    /**
     * Stays 0 unless setUpdateType changes it.
     */
    private int updateType = 0;
    private HashMap<Long, List<Message>> messagesByConversation;

    /**
     * Leaves lazyLoading false and nextMessageUuid null, since only the two-argument constructor
     * sets them.
     */
    public ReloadConversationsEvent() {

    }

    public ReloadConversationsEvent(boolean lazyLoading, String messageUuid) {
        this.lazyLoading = lazyLoading;
        this.nextMessageUuid = messageUuid;
    }

    public ReloadConversationsEvent setConversation(Conversation conversation) {
        this.conversation = conversation;
        return this;
    }

    public ReloadConversationsEvent setMessages(List<Message> messages) {
        // Stores the caller's list itself, so later changes to that list show in getMessages.
        this.messages = messages;
        return this;
    }

    public ReloadConversationsEvent setSingleMessage(Message message) {
        // Replaces any list given earlier with a new one-element list, so getMessages then returns
        // exactly this message.
        messages = new ArrayList<>(1);
        messages.add(message);
        return this;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public ReloadConversationsEvent setUpdateType(int updateType) {
        this.updateType = updateType;
        return this;
    }

    public int getUpdateType() {
        return updateType;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public HashMap<Long, List<Message>> getMessagesByConversation() {
        return messagesByConversation;
    }

    public ReloadConversationsEvent setMessagesByConversation(HashMap<Long, List<Message>> messagesByConversation) {
        // Kept apart from messages, and setting one does not clear the other.
        this.messagesByConversation = messagesByConversation;
        return this;
    }

    @Override
    public String toString() {
        return " ReloadConversationsEvent {\n" +
                "Conversation=" + conversation + "\n" +
                "NextMessageUUID='" + nextMessageUuid + " - LazyLoading=" + lazyLoading + "\n" +
                "Messages=" + messages + "\n" +
                "UpdateType=" + updateType + "\n" +
                "MessagesByConversations=" + messagesByConversation + "}";
    }
}
