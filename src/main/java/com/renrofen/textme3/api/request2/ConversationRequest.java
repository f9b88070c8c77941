/*
 * Request object for one conversation. The conversation id and a timestamp are stored next to the
 * context and bus that the base request keeps, and both are exposed through getters.
 */
package com.renrofen.textme3.api.request2;

import android.content.Context;

import com.renrofen.sdk.api.network.AbstractApiRequest;

public class ConversationRequest extends AbstractApiRequest {

    /**
     * The timestamp is held as a raw long. This class neither checks nor converts it.
     */
    private long timestamp;
    private String conversationId;

    public ConversationRequest(Context context, com.squareup.otto.Bus bus, String conversationId, long timestamp) {
        super(context, bus);
        this.conversationId = conversationId;
        this.timestamp = timestamp;
    }

    public String getConversationId() {
        return conversationId;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
