/*
 * Forwards startConversation to the conversation package's ConversationApi, adding no logic of its
 * own.
 */
package com.renrofen.textme3.api.core;

import com.renrofen.textme3.api.conversation.request.StartConversationRequest;

/**
 * The call screen's way into the conversation API.
 */
public class ConversationApi {

    public static void startConversation(StartConversationRequest request) {
        com.renrofen.textme3.api.conversation.ConversationApi.startConversation(request);
    }
}
