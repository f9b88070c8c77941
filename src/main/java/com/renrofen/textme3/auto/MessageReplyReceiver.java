/*
 * Sends the text typed into a notification's inline reply to its conversation, then refreshes that
 * notification. onReceive checks the reply action, reads the reply text and conversation id, and
 * keeps the context and conversation in fields. It then registers this receiver on the call bus
 * and sends the message. The two @Subscribe handlers run when the bus posts results: a
 * MessageBatchResponse updates stored messages. A ConversationMessagePair for the same
 * conversation re-shows the notification, unregisters the receiver and marks the conversation
 * read. The fields must be set before registering, because both handlers read them.
 */
package com.renrofen.textme3.auto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.RemoteInput;
import android.util.Log;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.renrofen.textme3.NotificationHelper;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.api.model.MessageBatchResponse;
import com.renrofen.textme3.database.gen.Conversation;
import com.renrofen.textme3.model.ConversationMessagePair;

public class MessageReplyReceiver extends BroadcastReceiver {

    private static final String logTag = "MessageReplyReceiver";

    /**
     * Set in onReceive just before bus registration, and read by the bus handlers after onReceive
     * has returned.
     */
    private Context context;
    private int notificationId;
    private Conversation conversation;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Any other action, or a null intent, leaves the receiver doing nothing.
        if ("com.renrofen.textme3.auto.ACTION_MESSAGE_REPLY".equals(getActionSafely(intent))) {
            // Extract the reply text
            CharSequence replyText = getReplyText(intent);
            String conversationId = getStringExtraSafely(intent, "conversation_id");
            // Defaults to -1 when the extra is missing.
            this.notificationId = getIntExtraSafely(intent, "conversation_notification_id", -1);
            if (conversationId != null) {
                conversation = Conversation.findById(context, conversationId);
                if (conversation != null) {
                    // Context and conversation are stored before registering, because a handler
                    // invoked later dereferences both.
                    this.context = context;
                    registerOnBus(TextMeUp.getCallBus(), this);
                    // If getReplyText returned null, String.valueOf turns it into the
                    // four-character string "null", and that text is what gets sent.
                    conversation.sendMessage(context, String.valueOf(replyText), null);
                }
            }
        }
    }

    /**
     * Grabbs the reply content
     * @param intent The intent
     * @return A text
     */
    private CharSequence getReplyText(Intent intent) {
        // RemoteInput.getResultsFromIntent returns null when the intent carries no remote-input
        // results, and then no reply text is available.
        Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
        if (remoteInput != null) {
            // The key has to match the one used when the reply action's RemoteInput was built, or
            // this returns null.
            return remoteInput.getCharSequence("extra_voice_reply");
        }
        return null;
    }

    @Subscribe
    public void onMessageSent(MessageBatchResponse batchResponse) {
        // Uses the stored context, so this relies on onReceive having set it before registering.
        batchResponse.updateMessages(context);
    }

    @Subscribe
    public void onMessageSent(ConversationMessagePair pair) {
        Log.d(logTag, "Conversation received " + pair.getConversation());

        // Events for other conversations are ignored, and the receiver stays registered until one
        // for its own conversation arrives.
        if (pair.getConversation().getConversationId().equals(conversation.getConversationId())) {
            NotificationManagerCompat.from(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The notification is rebuilt, with the final flag true, only on Android N and
                // later; on older versions it is left as it is.
                NotificationHelper.showConversationWithBitmapAndFlag(this.context, this.conversation, null, true);
            }
            // Unregistering here ends this receiver's subscription, so later sends in the same
            // conversation no longer reach it.
            unregisterFromBus(TextMeUp.getCallBus(), this);

            conversation.markAsRead(context);
        }
    }

    // Logged access to Intent.getAction; yields an empty string object when there is no intent
    public static String getActionSafely(Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getAction()Ljava/lang/String;");
        if (intent == null) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        return intent.getAction();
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

    // Registers on the bus only while the Otto SDK is enabled, measuring the call time
    public static void registerOnBus(Bus bus, Object subscriber) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->a(Ljava/lang/Object;)V");
        // When the Otto SDK is reported disabled, the subscriber is never registered, so neither
        // @Subscribe handler runs and this path never marks the conversation read.
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->a(Ljava/lang/Object;)V");
        bus.register(subscriber);
        instance.stopMeasure("Lcom/squareup/b/b;->a(Ljava/lang/Object;)V");
    }

    // Unregisters from the bus only while the Otto SDK is enabled, measuring the call time
    public static void unregisterFromBus(Bus bus, Object subscriber) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->b(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->b(Ljava/lang/Object;)V");
        bus.unregister(subscriber);
        instance.stopMeasure("Lcom/squareup/b/b;->b(Ljava/lang/Object;)V");
    }
}
