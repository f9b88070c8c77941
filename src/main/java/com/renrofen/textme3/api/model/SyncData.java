/*
 * Gson fills three parts here: the time uuids object, the conversations as ConversationData
 * entries, and the message statuses as MessageStatusList entries. Each getter returns null when
 * its key was missing from the JSON.
 */
package com.renrofen.textme3.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Root of conversation sync
 */
public class SyncData {

    @Expose
    @SerializedName("time_uuids")
    private TimeUuids timeUuids;

    @Expose
    @SerializedName("conversations")
    private List<ConversationData> conversations;

    @Expose
    @SerializedName("statuses")
    private List<MessageStatusList> statuses;

    public TimeUuids getTimeUuids() {
        return timeUuids;
    }

    public List<ConversationData> getConversations() {
        return conversations;
    }

    public List<MessageStatusList> getStatuses() {
        return statuses;
    }
}
