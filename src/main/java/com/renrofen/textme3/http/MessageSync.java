/*
 * Applies a sync response to the local greenDAO database and tells the UI. applySyncResponse
 * either wipes a whole conversation (update type 1) or deletes only the messages whose IDs are the
 * keys of the request's ID map. Attachments are deleted before their messages. markMessagesRead
 * uses the same key-based lookup to set READ status. Both methods post a ReloadConversationsEvent
 * on the call bus so conversation views reload.
 */
package com.renrofen.textme3.http;

import com.renrofen.sdk.config.ProgressDialogConfiguration;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.api.model.SendRequest;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.database.gen.AttachmentDao;
import com.renrofen.textme3.database.gen.Message;
import com.renrofen.textme3.database.gen.MessageDao;
import com.renrofen.textme3.fragment.drawerFragments.inbox.InboxFragment;
import com.renrofen.textme3.model.ReloadConversationsEvent;

import java.util.ArrayList;
import java.util.List;

public class MessageSync {

    public static void applySyncResponse(SendRequest request) {
        // FULL SYNC
        if (request.getUpdateType() == 1 && request.getConversation() != null) {

            // A full sync also needs a conversation. Update type 1 with a null conversation falls
            // through to the partial path below.
            request.getConversation().markFullSync();

            MessageDao messageDao = DatabaseManager.getInstance().getMessageDao();
            AttachmentDao attachmentDao = DatabaseManager.getInstance().getAttachmentDao();

            List<Message> messages = request.getConversation().getMessages();
            for (Message message : messages) {
                // Remove attachments
                if (message.getAttachments() != null && message.getAttachments().size() > 0) {
                    // deleteInTx removes each message's attachments in one transaction before the
                    // message rows themselves are deleted.
                    attachmentDao.deleteInTx(message.getAttachments());
                }
            }

            // Remove messages
            messageDao.deleteInTx(messages);

            // Update conversations list
            TextMeUp.getCallBus().post(new ReloadConversationsEvent().setConversation(request.getConversation()));

        }
        // Otherwise remove only the given messages
        else {
            MessageDao messageDao = DatabaseManager.getInstance().getMessageDao();
            AttachmentDao attachmentDao = DatabaseManager.getInstance().getAttachmentDao();

            // Only the keys of the ID map are used. A null map gives an empty list, so nothing is
            // deleted, but the reload event is still posted.
            List<Message> messages = request.getMessageIds() == null ? new ArrayList<Message>() : messageDao.queryBuilder()
                    .where(MessageDao.Properties.MessageId.in(request.getMessageIds().keySet()))
                    .list();

            // Remove attachments
            for (Message message : messages) {
                if (message.getAttachments() != null && message.getAttachments().size() > 0) {
                    attachmentDao.deleteInTx(message.getAttachments());
                }
            }

            // Remove messages from database
            messageDao.deleteInTx(messages);

            if (request.getConversation() != null) {
                request.getConversation().setSynced(true);
            }

            // Unlike the full-sync event, this one carries the deleted messages and the update
            // type rather than the conversation.
            TextMeUp.getCallBus().post(new ReloadConversationsEvent().setMessages(messages).setUpdateType(request.getUpdateType()));
        }

        // Posted after either branch, so the inbox progress dialog is dismissed whether the sync
        // was full or partial.
        TextMeUp.getCallBus().post(new ProgressDialogConfiguration(InboxFragment.TAG).dismiss());
    }

    public static void markMessagesRead(SendRequest request) {
        // A null or empty ID map skips the query, the update and the event entirely.
        if (request.getMessageIds() != null && request.getMessageIds().size() > 0) {
            MessageDao messageDao = DatabaseManager.getInstance().getMessageDao();
            // Mark messages as read
            de.greenrobot.dao.query.QueryBuilder.LOG_SQL = de.greenrobot.dao.query.QueryBuilder.LOG_VALUES = true;
            List<Message> messages = messageDao.queryBuilder().where(MessageDao.Properties.MessageId.in(request.getMessageIds().keySet())).list();
            for (Message message : messages) {
                message.setStatus(Message.Status.READ);
            }
            // The status changes are made in memory first and then written back together in one
            // transaction.
            messageDao.updateInTx(messages);

            TextMeUp.getCallBus().post(new ReloadConversationsEvent().setMessages(messages));

        }
    }

}
