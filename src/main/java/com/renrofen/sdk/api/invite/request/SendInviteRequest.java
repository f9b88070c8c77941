/*
 * Collects the invitation text and recipients through chained setters after construction. Both
 * values stay null until they are set, and the getters return them as stored.
 */
package com.renrofen.sdk.api.invite.request;

import android.app.Activity;

import com.renrofen.sdk.api.network.AbstractApiRequest;
import com.squareup.otto.Bus;

import java.util.ArrayList;

/**
 * Sends an invitation text to the chosen recipients.
 */
public class SendInviteRequest extends AbstractApiRequest {

    private String message;
    private ArrayList<String> recipients;

    public SendInviteRequest(Activity activity, Bus bus) {
        super(activity, bus);
    }

    public SendInviteRequest setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Keeps the caller's list, not a copy.
     */
    public SendInviteRequest setRecipients(ArrayList<String> recipients) {
        this.recipients = recipients;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<String> getRecipients() {
        return recipients;
    }
}
