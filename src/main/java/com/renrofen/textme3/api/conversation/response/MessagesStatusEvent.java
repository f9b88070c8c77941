/*
 * Carries a batch of status changes as plain data: a map from server message id to status text,
 * plus one status, one message and a count. The constructor sets all of them once, and after that
 * they are only read.
 */
package com.renrofen.textme3.api.conversation.response;

/**
 * Status changes of sent messages, by server message id.
 */
public class MessagesStatusEvent {

    private java.util.Map<String, String> statusByMessageId;
    private com.renrofen.textme3.database.gen.Message.Status status;
    private com.renrofen.textme3.database.gen.Message message;
    private int count;

    /**
     * The map is stored as given rather than copied, so later changes to the caller's map show
     * through getStatusByMessageId.
     */
    public MessagesStatusEvent(java.util.Map<String, String> statusByMessageId, com.renrofen.textme3.database.gen.Message.Status status, com.renrofen.textme3.database.gen.Message message, int count) {
        this.statusByMessageId = statusByMessageId;
        this.status = status;
        this.message = message;
        this.count = count;
    }

    public java.util.Map<String, String> getStatusByMessageId() {
        return statusByMessageId;
    }

    public com.renrofen.textme3.database.gen.Message.Status getStatus() {
        return status;
    }

    public com.renrofen.textme3.database.gen.Message getMessage() {
        return message;
    }

    public int getCount() {
        return count;
    }

}
