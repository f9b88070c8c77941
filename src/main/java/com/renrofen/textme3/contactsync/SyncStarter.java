package com.renrofen.textme3.contactsync;

import android.content.Context;
import android.util.Log;

import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.api.conversation.ApiRequests;
import com.renrofen.textme3.api.request.ConversationListRequest;
import com.renrofen.textme3.session.CurrentUser;

/**
 * Starts the message sync for the current user.
 * 
 */
public class SyncStarter {

    private static final String TAG = "b";

    /**
     * Start the sync.
     * 
     * @param context
     *            the context needed to perform the sync.
     * @param successfullyRegistered
     *            passed on to the sync request.
     */
    public static void startSync(Context context, boolean successfullyRegistered) {
        // A null context only logs an error, and no request is built or sent.
        if (context != null) {
            Log.d(TAG, "startSync");

            ConversationListRequest request = new ConversationListRequest(context, TextMeUp.getCallBus());
            CurrentUser user = CurrentUser.loadCurrentUser(context);
            // Without a saved user the request is dropped silently, with no log.
            if (user != null) {
                request.setQuery(user.getEmail2());
                request.setFinished(successfullyRegistered);
                ApiRequests.syncMessages2(request);
            }

        } else {
            Log.e(TAG, "Unable to perform message Sync, context is null");
        }
    }
}
