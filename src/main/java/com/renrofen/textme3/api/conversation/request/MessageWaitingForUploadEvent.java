package com.renrofen.textme3.api.conversation.request;

/**
 * Posted when a message waits for its attachment upload before sending.
 */
public class MessageWaitingForUploadEvent {

    private com.renrofen.textme3.database.gen.Message message;

    public MessageWaitingForUploadEvent(com.renrofen.textme3.database.gen.Message message) {
        this.message = message;
    }

    public com.renrofen.textme3.database.gen.Message getMessage() {
        return message;
    }

}
