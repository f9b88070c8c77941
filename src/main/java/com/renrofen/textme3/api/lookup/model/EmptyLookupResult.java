/*
 * Immutable event for a lookup that found nothing. It carries only the id that was looked up, so
 * subscribers can match it to their request.
 */
package com.renrofen.textme3.api.lookup.model;

/**
 * Lookup result when nothing was found.
 */
public class EmptyLookupResult {

    private final String conversationId;

    public String getConversationId() {
        return conversationId;
    }

    public EmptyLookupResult(String conversationId) {
        this.conversationId = conversationId;
    }

}
