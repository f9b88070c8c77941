/*
 * Carries the message to send again, fixed at construction.
 */
package com.renrofen.textme3.event;

public class ResendMessageEvent {

    private com.renrofen.textme3.database.gen.Message message;

    public ResendMessageEvent(com.renrofen.textme3.database.gen.Message message) {
        this.message = message;
    }

    public com.renrofen.textme3.database.gen.Message getMessage() {
        return message;
    }

}
