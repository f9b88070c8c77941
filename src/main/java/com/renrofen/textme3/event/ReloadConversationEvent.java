/*
 * Carries a reload mode, an optional sync id, a flat message list and messages grouped under Long
 * keys. The protected no-argument constructor lets subclasses leave every field null or zero.
 */
package com.renrofen.textme3.event;

/**
 * Tells the open conversation what to show; the app posts it as a model.ReloadConversationsEvent, whose update type is
 * the mode here.
 */
public class ReloadConversationEvent {

    private int mode;
    private String syncId;
    private java.util.List<com.renrofen.textme3.database.gen.Message> messages;
    /**
     * One message list for each Long key, kept next to the flat messages list; either of the two
     * may be null.
     */
    private java.util.Map<Long, java.util.List<com.renrofen.textme3.database.gen.Message>> messagesByConversation;

    public ReloadConversationEvent(int mode, String syncId, java.util.List<com.renrofen.textme3.database.gen.Message> messages, java.util.Map<Long, java.util.List<com.renrofen.textme3.database.gen.Message>> messagesByConversation) {
        this.mode = mode;
        this.syncId = syncId;
        this.messages = messages;
        this.messagesByConversation = messagesByConversation;
    }

    protected ReloadConversationEvent() {
    }

    /**
     * Goes through getUpdateType, so a subclass that overrides getUpdateType changes what both
     * methods return.
     */
    public int getMode() {
        return getUpdateType();
    }

    public int getUpdateType() {
        return mode;
    }

    public String getSyncId() {
        return syncId;
    }

    public java.util.List<com.renrofen.textme3.database.gen.Message> getMessages() {
        return messages;
    }

    public java.util.Map<Long, java.util.List<com.renrofen.textme3.database.gen.Message>> getMessagesByConversation() {
        return messagesByConversation;
    }


    /** The reload answers a sync request (it carries that request's id). */
    public boolean isFromSync() {
        return syncId != null;
    }
}
