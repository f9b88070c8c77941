package com.renrofen.textme3.api.model;

import com.renrofen.sdk.api.network.ApiResponse;
import com.renrofen.textme3.database.gen.Conversation;
import com.renrofen.textme3.database.gen.Message;

import java.util.HashMap;

/**
 * Temporary data holder for Conversations
 */
public class SendRequest extends ApiResponse {

    private Conversation conversation;
    /**
     * Stored as given, so later changes made by the caller show through getParams.
     */
    private HashMap<String, String> params;
    private Message.Status status;
    /**
     * Starts at 0 and changes only through setAttempt.
     */
    private int attempt;

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public void setStatus(Message.Status status) {
        this.status = status;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public Message.Status getStatus() {
        return status;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    /** The ids of the updated messages (message id to conversation id). */
    public HashMap<String, String> getMessageIds() {
        return params;
    }

    /** The update type: the request's count, carried as the attempt. */
    public int getUpdateType() {
        return attempt;
    }

    public int getAttempt() {
        return attempt;
    }

    public void setAttempt(int attempt) {
        this.attempt = attempt;
    }
}
