/*
 * Ends a conversation sync and can store its result: save checks that every message belongs to the
 * conversation's key, then writes all of them in one transaction, replacing rows that already
 * exist. The event also reports success, the server conversation id and an update type for whoever
 * receives it.
 */
package com.renrofen.textme3.api.conversation.response;

import android.content.Context;

import com.renrofen.textme3.MismatchingConversationException;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.database.gen.Message;

import java.util.List;

/**
 * The end of a conversation sync: whether it worked, and the conversation's synced messages with
 * the kind of update they make.
 */
public class SyncDoneEvent {

    private final boolean successful;
    private final String conversationId;
    /**
     * The local key the messages are checked against; when it is null the check is skipped and any
     * messages are saved.
     */
    private final Long conversationKey;
    private final List<Message> messages;
    private final int updateType;

    public SyncDoneEvent(boolean successful, String conversationId, Long conversationKey, List<Message> messages, int updateType) {
        this.successful = successful;
        this.conversationId = conversationId;
        this.conversationKey = conversationKey;
        this.messages = messages;
        this.updateType = updateType;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public String getConversationId() {
        return conversationId;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public int getUpdateType() {
        return updateType;
    }

    /**
     * Stores the messages; a message of another conversation stops the save before anything is
     * written. The two flags are the caller's and do not change what is stored.
     */
    public void save(Context context, boolean notify, boolean markSynced) throws MismatchingConversationException {
        // A null or empty list gives nothing to check or write, and no exception.
        if (messages == null || messages.isEmpty()) {
            return;
        }
        for (Message message : messages) {
            // Example: with key 5, a message whose conversation id is 7 raises the exception; with
            // a null key the same message passes.
            if (conversationKey != null && !conversationKey.equals(message.getConversationId())) {
                throw new MismatchingConversationException();
            }
        }
        // Insert-or-replace in one transaction, so a message already stored under the same key is
        // overwritten.
        DatabaseManager.getInstance(context).getMessageDao().insertOrReplaceInTx(messages);
    }
}
