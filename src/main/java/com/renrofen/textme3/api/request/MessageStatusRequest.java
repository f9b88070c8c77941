/*
 * Collects what a message status report needs: the status, a map of message ids, the device uid,
 * and the unread count read from Message when the request is constructed. build() copies these
 * into a RequestBody2, whose @Expose fields give the JSON keys. The notify flag, conversation and
 * count travel with the request but are not put into the body.
 */
package com.renrofen.textme3.api.request;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.squareup.otto.Bus;
import com.renrofen.sdk.api.network.AbstractApiRequest;
import com.renrofen.textme3.database.gen.Conversation;
import com.renrofen.textme3.database.gen.Message;

import java.util.HashMap;

public class MessageStatusRequest extends AbstractApiRequest {

    Message.Status messageStatus;

    HashMap<String, String> messageIds;

    /**
     * Defaults to true; build() does not copy it into the request body.
     */
    boolean notify = true;

    String deviceUid;

    Conversation conversation;

    /**
     * Starts at -1 and is overwritten in the constructor; -1 is the marker build() checks for a
     * missing count.
     */
    long unreadCount = -1;

    int count = 0;

    public MessageStatusRequest(Context context, Bus bus) {
        super(context, bus);
        // The count is captured once at construction, so messages read or received later do not
        // change it.
        unreadCount = Message.getUnreadMessageCount(context);
    }

    public boolean isNotify() {
        return notify;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public HashMap<String, String> getMessageIds() {
        return messageIds;
    }

    public void setMessageIds(HashMap<String, String> messageIds) {
        this.messageIds = messageIds;
    }

    public void setMessageStatus(Message.Status messageStatus) {
        this.messageStatus = messageStatus;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public static class RequestBody2 {

        @Expose
        @SerializedName("message_id")
        HashMap<String, String> messageIds;

        @Expose
        @SerializedName("status")
        String status;

        @Expose
        @SerializedName("device_uid")
        String deviceUid;

        @Expose
        @SerializedName("unread_message_count")
        long unreadMessageCount;

        RequestBody2 setMessageIds(HashMap<String, String> messageIds) {
            this.messageIds = messageIds;
            return this;
        }

        RequestBody2 setStatus(String status) {
            this.status = status;
            return this;
        }

        RequestBody2 setDeviceUid(String deviceUid) {
            this.deviceUid = deviceUid;
            return this;
        }

        RequestBody2 setUnreadMessageCount(long unreadMessageCount) {
            this.unreadMessageCount = unreadMessageCount;
            return this;
        }
    }

    public void setDeviceUid(String deviceUid) {
        this.deviceUid = deviceUid;
    }

    /**
     * messageStatus must be set before calling, otherwise reading its value throws a
     * NullPointerException.
     */
    public RequestBody2 build() {
        // Setup request
        RequestBody2 request = new RequestBody2()
                .setDeviceUid(deviceUid)
                .setMessageIds(messageIds)
                .setStatus(messageStatus.value);

        // Only a non-negative count is copied; otherwise unreadMessageCount keeps its primitive
        // default of 0, which Gson still writes out.
        if (unreadCount > -1) {
            request.setUnreadMessageCount(unreadCount);
        }

        return request;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public Message.Status getMessageStatus() {
        return messageStatus;
    }
}
