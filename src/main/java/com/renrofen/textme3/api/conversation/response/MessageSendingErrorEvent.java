/*
 * Records a failed send: handle marks the message FAILED, writes that status to its stored row
 * and, when the event carries an error text, shows that text to the user in a long toast.
 */
package com.renrofen.textme3.api.conversation.response;

import android.widget.Toast;

import com.renrofen.textme3.activity.MainActivity;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.database.gen.Message;

/**
 * A message could not be sent: it is stored as failed and the user is told why.
 */
public class MessageSendingErrorEvent {

    private final Message message;
    private final String error;

    public MessageSendingErrorEvent(Message message, String error) {
        this.message = message;
        this.error = error;
    }

    public Message getMessage() {
        return message;
    }

    public String getError() {
        return error;
    }

    /**
     * Must run on the main thread because it shows a toast. The status is set before the update so
     * the stored row carries it, and a null error leaves the failure silent.
     */
    public void handle(MainActivity activity) {
        message.setStatus(Message.Status.FAILED);
        DatabaseManager.getInstance(activity).getMessageDao().update(message);
        if (error != null) {
            Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
        }
    }
}
