/*
 * Each setter only forwards to the matching MessageStatusRequest setter, so the request is filled
 * under the conversation screen's names and sent by ConversationApi.updateMessages.
 */
package com.renrofen.textme3.api.conversation.request;

import android.app.Activity;

import com.renrofen.textme3.api.request.MessageStatusRequest;
import com.renrofen.textme3.database.gen.Message;
import com.squareup.otto.Bus;

import java.util.HashMap;

/**
 * Tells the server the new status of messages (message id to conversation id): a
 * MessageStatusRequest under the conversation screen's names.
 */
public class UpdateMessagesRequest extends MessageStatusRequest {

    public UpdateMessagesRequest(Activity activity, Bus bus) {
        super(activity, bus);
    }

    public void setDeviceId(String deviceId) {
        setDeviceUid(deviceId);
    }

    /**
     * The map is passed on as given, with one entry per message to update.
     */
    public void setMessages(HashMap<String, String> messages) {
        setMessageIds(messages);
    }

    public void setStatus(Message.Status status) {
        setMessageStatus(status);
    }
}
