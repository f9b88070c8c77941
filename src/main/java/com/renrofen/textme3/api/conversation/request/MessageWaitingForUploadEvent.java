/*
 * Only carries the waiting message, which is set once, in the constructor, and never changed here.
 */
package com.renrofen.textme3.api.conversation.request;

/**
 * Posted when a message waits for its attachment upload before sending.
 */
public class MessageWaitingForUploadEvent {

    private OutgoingMessage message;

    public MessageWaitingForUploadEvent(OutgoingMessage message) {
        this.message = message;
    }

    public OutgoingMessage getMessage() {
        return message;
    }

}
