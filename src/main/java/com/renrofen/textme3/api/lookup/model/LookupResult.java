/*
 * Immutable event for a successful lookup. It pairs the requested conversation id with the
 * non-empty list of layout responses the server returned.
 */
package com.renrofen.textme3.api.lookup.model;

import com.renrofen.textme3.store.billing.StoreLayoutResponse;

import java.util.ArrayList;

public class LookupResult {

    private final String conversationId;

    private final ArrayList<StoreLayoutResponse> conversations;

    public ArrayList<StoreLayoutResponse> getConversations() {
        return conversations;
    }

    public String getConversationId() {
        return conversationId;
    }

    public LookupResult(String conversationId, ArrayList<StoreLayoutResponse> storeLayoutResponses) {
        this.conversationId = conversationId;
        // The caller's list is stored by reference, so later changes to it show through
        // getConversations.
        this.conversations = storeLayoutResponses;
    }
}
