/*
 * Created either empty or with a conversation id and messages, then adjusted with the with…
 * methods, each of which returns this. The no-argument form leaves conversationId null and
 * updateType 0.
 */
package com.renrofen.textme3.event;

/**
 * Messages of a conversation that changed; updateType tells how the list is to be updated.
 */
public class MessageListEvent {

    private String conversationId;
    private java.util.List<com.renrofen.textme3.database.gen.Message> messages;
    /**
     * Stays 0 unless withUpdateType is called.
     */
    private int updateType;

    public MessageListEvent() {

    }

    public String getConversationId() {
        return conversationId;
    }

    public java.util.List<com.renrofen.textme3.database.gen.Message> getMessages() {
        return messages;
    }

    public int getUpdateType() {
        return updateType;
    }

    public MessageListEvent(String conversationId, java.util.List<com.renrofen.textme3.database.gen.Message> messages) {
        this.conversationId = conversationId;
        this.messages = messages;
    }

    public MessageListEvent withMessages(java.util.List<com.renrofen.textme3.database.gen.Message> messages) {
        this.messages = messages;
        return this;
    }

    /**
     * Replaces any earlier list with a new list holding only this message, so a list the caller
     * passed in earlier is never changed.
     */
    public MessageListEvent withMessage(com.renrofen.textme3.database.gen.Message message) {
        this.messages = new java.util.ArrayList<>();
        this.messages.add(message);
        return this;
    }

    public MessageListEvent withUpdateType(int updateType) {
        this.updateType = updateType;
        return this;
    }

}
