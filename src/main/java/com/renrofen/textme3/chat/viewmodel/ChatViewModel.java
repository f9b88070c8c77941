/*
 * Holds the chat screen's request and the conversation looked up from it, kept across
 * configuration changes so ChatFragment loads only once. load runs synchronously on the caller's
 * thread.
 */
package com.renrofen.textme3.chat.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.databinding.ObservableField;

import com.renrofen.textme3.chat.view.ChatFragmentRequest;
import com.renrofen.textme3.database.gen.Conversation;

/**
 * State of the chat screen: the conversation of its request, and whether it is still loading.
 */
public class ChatViewModel extends ViewModel {

    private final ObservableField<Boolean> loading = new ObservableField<>(false);
    private ChatFragmentRequest request;
    private Conversation conversation;

    public ObservableField<Boolean> getLoading() {
        return loading;
    }

    /**
     * Reads the request's conversation; a request without one is a new conversation.
     */
    public void load(Context context, ChatFragmentRequest request) {
        this.request = request;
        // Loading is set around the synchronous lookup, so observers see true and then false
        // within the same call.
        loading.set(true);
        // A null request or a null conversation id gives a null conversation.
        conversation = request != null && request.getConversationId() != null
                ? Conversation.findById(context, request.getConversationId()) : null;
        loading.set(false);
    }

    public ChatFragmentRequest getRequest() {
        return request;
    }

    public Conversation getConversation() {
        return conversation;
    }
}
