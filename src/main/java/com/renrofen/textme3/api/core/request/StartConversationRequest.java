/*
 * Adds nothing to the conversation package's request: the constructor only hands the activity and
 * bus to it, so both types carry the same data.
 */
package com.renrofen.textme3.api.core.request;

import android.app.Activity;

import com.squareup.otto.Bus;

/**
 * The call screen's StartConversationRequest: the conversation API's request.
 */
public class StartConversationRequest extends com.renrofen.textme3.api.conversation.request.StartConversationRequest {

    public StartConversationRequest(Activity activity, Bus bus) {
        super(activity, bus);
    }
}
