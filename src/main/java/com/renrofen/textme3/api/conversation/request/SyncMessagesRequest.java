/*
 * Maps the sync id and conversation id onto ConversationListRequest's query and filter, and adds a
 * force flag that stays false unless set.
 */
package com.renrofen.textme3.api.conversation.request;

import android.app.Activity;

import com.renrofen.textme3.api.request.ConversationListRequest;
import com.squareup.otto.Bus;

/**
 * Syncs the messages of one conversation from a sync id: a ConversationListRequest whose query
 * is the sync id, filtered on the conversation.
 */
public class SyncMessagesRequest extends ConversationListRequest {

    private boolean forceSync;

    public SyncMessagesRequest(Activity activity, Bus bus) {
        super(activity, bus);
    }

    public void setSyncId(String syncId) {
        setQuery(syncId);
    }

    public void setConversationId(String conversationId) {
        setFilter(conversationId);
    }

    /**
     * Only read back through isForceSync; nothing in this class acts on it.
     */
    public void setForceSync(boolean forceSync) {
        this.forceSync = forceSync;
    }

    public boolean isForceSync() {
        return forceSync;
    }
}
