/*
 * Records a successful send: handle sets the message's status to SENT and writes the message back
 * to its stored row on the calling thread.
 */
package com.renrofen.textme3.api.conversation.response;

import com.renrofen.textme3.activity.MainActivity;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.database.gen.Message;

/**
 * A message reached the server: it is stored as sent.
 */
public class MessageSentEvent {

    private final Message message;

    public MessageSentEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    public void handle(MainActivity activity) {
        // The status must be set before the update call, or the row would be written back
        // unchanged.
        message.setStatus(Message.Status.SENT);
        DatabaseManager.getInstance(activity).getMessageDao().update(message);
    }
}
