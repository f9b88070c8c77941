/*
 * Holds one process-wide, lazily created list of chat head conversation views, ordered so the last
 * element counts as the front one. Callers add views, look them up by conversation id, move one to
 * the end, or replace the whole list with an empty one.
 */
package com.renrofen.textme3.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages conversation pinned in the chat head screen.
 */
public class ChatHeadManager {

    /**
     * The static pinned conversations as an instance.
     */
    static ChatHeadManager instance;

    /**
     * Pinned conversations.
     */
    List<ChatHeadConversationView> conversations = new ArrayList<>();

    /**
     * Wrap constructor to avoid instantiating haphazardly.
     */
    private ChatHeadManager() {
    }

    /**
     * Get the pinned conversation manager instance.
     */
    public static ChatHeadManager getInstance() {
        if (instance == null) {
            instance = new ChatHeadManager();
        }
        return instance;
    }

    public void addConversation(ChatHeadConversationView conversation) {
        conversations.add(conversation);
    }

    public boolean hasConversation(String conversationId) {
        for(ChatHeadConversationView cheadConversation : conversations) {
            // Ids are compared with equals, so the first view with a matching id wins if ids
            // repeat, and a view whose id is null throws here.
            if (cheadConversation.getConversationId().equals(conversationId)) {
                return true;
            }
        }

        return false;
    }

    public ChatHeadConversationView findConversation(String conversationId) {
        for(ChatHeadConversationView cheadConversation : conversations) {
            if (cheadConversation.getConversationId().equals(conversationId)) {
                return cheadConversation;
            }
        }
        return null;
    }

    public List<ChatHeadConversationView> getConversations() {
        return this.conversations;
    }

    public ChatHeadConversationView getLastConversation() {
        // On an empty list getConversation returns null before the index -1 is used.
        return getConversation(conversations.size()-1);
    }

    public ChatHeadConversationView getConversation(int position) {
        ChatHeadConversationView current = null;
        // Returns null for an empty list; on a non-empty list a position outside 0 to size-1
        // throws IndexOutOfBoundsException.
        if (conversations != null && conversations.size() > 0) {
            current = conversations.get(position);
        }

        return current;
    }

    public void moveConversationToFront(ChatHeadConversationView toMove) {
        // Already last means nothing to do; an empty list also returns here, because indexOf gives
        // -1, which equals size-1.
        if (conversations.indexOf(toMove) == conversations.size()-1) {
            return;
        }
        for (ChatHeadConversationView conv : conversations) {
            if (conv.getConversationId().equals(toMove.getConversationId())) {
                // The view removed is the one with a matching id, but toMove itself is appended;
                // breaking right after the removal stops the loop before its iterator advances
                // over the changed list, which would throw ConcurrentModificationException.
                conversations.remove(conv);
                conversations.add(toMove);
                break;
            }
        }

    }

    public void clearConversations() {
        // Swaps in a new list, so a list obtained earlier from getConversations keeps its old
        // contents.
        this.conversations = new ArrayList<>();
    }
}
