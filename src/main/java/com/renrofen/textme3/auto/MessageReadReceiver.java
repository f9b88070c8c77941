/*
 * Dismisses a conversation's notification and marks that conversation as read when this broadcast
 * arrives. onReceive reads the conversation id and notification id from the intent through the
 * logged getter helpers. It cancels the notification tagged with that id, then loads the
 * conversation and marks it read.
 */
package com.renrofen.textme3.auto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.textme3.database.gen.Conversation;

public class MessageReadReceiver extends BroadcastReceiver {

    private static final String logTag = "MessageReadReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(logTag, "onReceive");
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // A null id means there is nothing to cancel or mark, so the whole body is skipped.
        String conversationId = getStringExtraSafely(intent, "conversation_id");
        if (conversationId != null) {
            // The notification is cancelled by tag plus id. With no id extra the default 0 is
            // used, so the pair has to match the tag and id the notification was posted with.
            notificationManager.cancel(conversationId, getIntExtraSafely(intent, "conversation_notification_id", 0));
            Conversation conversation = Conversation.findById(context, conversationId);
            // findById can yield null, and then only the mark-as-read step is skipped; the
            // notification has already been cancelled.
            if (conversation != null) {
                conversation.markAsRead(context);
            }
        }
    }

    // Logged access to Intent.getIntExtra; yields 0 when there is no intent
    public static int getIntExtraSafely(Intent intent, String name, int defaultValue) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getIntExtra(Ljava/lang/String;I)I");
        if (intent == null) {
            return 0;
        }
        return intent.getIntExtra(name, defaultValue);
    }

    // Logged access to Intent.getStringExtra; yields an empty string object when there is no intent
    public static String getStringExtraSafely(Intent intent, String name) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getStringExtra(Ljava/lang/String;)Ljava/lang/String;");
        if (intent == null) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        return intent.getStringExtra(name);
    }
}
