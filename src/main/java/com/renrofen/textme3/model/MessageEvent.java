package com.renrofen.textme3.model;

import com.renrofen.textme3.database.gen.Message;

/**
 * Event that represent an action upon a message
 *
 */
public class MessageEvent {

    private final Message message;

    /**
     * The message reference is kept, not copied. Null is not rejected.
     */
    public MessageEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
