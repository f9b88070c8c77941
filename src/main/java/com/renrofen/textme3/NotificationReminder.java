/*
 * Broadcast receiver that, when a signed-in user exists, finds the conversation named by the
 * intent's CONVERSATION_ID extra and shows a reminder notification for it. It returns early,
 * showing nothing, when there is no user or no such extra.
 */
package com.renrofen.textme3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renrofen.textme3.session.CurrentUser;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.database.gen.Conversation;
import com.renrofen.textme3.database.gen.ConversationDao;

import de.greenrobot.dao.query.WhereCondition;

public class NotificationReminder extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        if(CurrentUser.get(context) == null) {
            return;
        }

        final String conversationId = intent.getStringExtra("CONVERSATION_ID");
        if(conversationId == null) {
            return;
        }

        DatabaseManager manager = DatabaseManager.getInstance(context);
        // greenDAO's unique() returns null when no row has this id, so the helper below can
        // receive a null conversation.
        Conversation conversation = manager.getConversationDao().queryBuilder().where(ConversationDao.Properties.ConversationId.eq(conversationId)).unique();
        NotificationHelper.showReminderMessageNotification(context, conversation, false);
    }
}
