/*
 * Adds one mutable attachment field to SendMessageRequest; ConversationApi.sendMessage reads it,
 * renames it and puts it into the message content before sending.
 */
package com.renrofen.textme3.api.conversation.request;

import android.content.Context;

import com.squareup.otto.Bus;
import com.renrofen.textme3.api.request.SendMessageRequest;
import com.renrofen.textme3.database.gen.Attachment;

/**
 * A message of a conversation waiting to go out once its attachment is uploaded: the send
 * request, with the attachment that it names when the upload is done.
 */
public class OutgoingMessage extends SendMessageRequest {

    /**
     * Null until set, and sendMessage needs it set.
     */
    private Attachment attachment;

    public OutgoingMessage(Context context, Bus bus) {
        super(context, bus);
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    public Attachment getAttachment() {
        return attachment;
    }
}
