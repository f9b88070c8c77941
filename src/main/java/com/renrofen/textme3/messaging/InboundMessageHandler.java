/*
 * Posts a ReloadConversationsEvent on the call bus; listeners on that bus do the reloading.
 */
package com.renrofen.textme3.messaging;

import android.content.Context;

import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.model.ReloadConversationsEvent;

/**
 * New messages came in: the screens reload their conversations from the database.
 */
public class InboundMessageHandler {

    public static void handleNewMessages(Context context, boolean refreshing) {
        // The refreshing flag travels with the event, so listeners can tell a refresh from other
        // new messages.
        TextMeUp.getCallBus().post(new ReloadConversationsEvent().setRefreshing(refreshing));
    }
}
