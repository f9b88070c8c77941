/*
 * Immutable record pairing a Conversation with its list position and a map of views keyed by
 * string; only the position and the conversation have getters, so the map is stored but not read
 * here.
 */
package com.renrofen.textme3.model.conversation;

import android.view.View;

import com.renrofen.textme3.database.gen.Conversation;

import java.util.HashMap;

public class ConversationViewState {

    private final int position;
    private final Conversation conversation;
    private final HashMap<String, View> views;

    public Conversation getConversation() {
        return conversation;
    }

    public ConversationViewState(int position, Conversation conversation, HashMap<String, View> views) {
        this.position = position;
        this.conversation = conversation;
        this.views = views;
    }

    public int getPosition() {
        return position;
    }
}
