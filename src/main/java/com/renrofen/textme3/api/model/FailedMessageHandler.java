/*
 * Marks the messages named in a failed send request as failed in the local database and reports
 * each one on the call bus. If setPhoneNumber was called first with a number that is stored
 * locally, it also posts an activity request on the ad bus and opens the edit-phone-number screen
 * through a deep link. postEvent wraps every bus post and drops the event when the Otto SDK is
 * disabled.
 */
package com.renrofen.textme3.api.model;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.renrofen.sdk.config.ActivityRequest;
import com.renrofen.textme3.DeepLinkHandler;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.api.request.SendMessageRequest;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.database.gen.Conversation;
import com.renrofen.textme3.database.gen.ConversationDao;
import com.renrofen.textme3.database.gen.Message;
import com.renrofen.textme3.database.gen.MessageDao;
import com.renrofen.textme3.database.gen.PhoneNumber;
import com.renrofen.textme3.database.gen.PhoneNumberDao;
import com.renrofen.textme3.model.ConversationMessagePair;

import java.util.List;

public class FailedMessageHandler {

    private static final String TAG = "com.renrofen.textme3.api.c.b.n";

    private final SendMessageRequest request;

    private String phoneNumber;

    public FailedMessageHandler(SendMessageRequest request) {
        this.request = request;
    }

    /**
     * Handle the failed messages from the listed uuid in the request
     * @param context the current context
     */
    public void handleFailedMessages(Context context) {

        MessageDao messageDao = DatabaseManager.getInstance(context).getMessageDao();

        ConversationDao conversationDao = DatabaseManager.getInstance(context).getConversationDao();

        // Each uuid is matched against the message LocalId, and a uuid with no stored message is
        // skipped without an event.
        for (String uuid : request.getUuids()) {
            Message message = messageDao.queryBuilder().where(MessageDao.Properties.LocalId.eq(uuid)).unique();

            if(message != null) {
                // The status is stored as the enum ordinal, so reordering Message.Status would
                // change what saved rows mean.
                message.setStatus(Message.Status.FAILED.ordinal());

                messageDao.insertOrReplace(message);

                // The conversation is null when no row matches, and the pair is still posted with
                // that null.
                Conversation conversation = conversationDao.queryBuilder().where(ConversationDao.Properties.Id.eq(message.getConversationId())).unique();

                /*
                 *  Send event to specify whose message has gone wrong
                 */
                postEvent(TextMeUp.getCallBus(), new ConversationMessagePair(conversation, message));
            }
        }

        // The phone number used was failing
        if (phoneNumber != null) {
            // Because of limit(1), at most one row comes back, so the size check below is a plain
            // found-or-not test.
            List<PhoneNumber> phoneNumbers = DatabaseManager.getInstance(context).getPhoneNumberDao()
                    .queryBuilder()
                    .where(PhoneNumberDao.Properties.Number.eq(phoneNumber))
                    .limit(1)
                    .list();
            if (phoneNumbers != null && phoneNumbers.size() == 1) {
                // The cast requires context to be a FragmentActivity whenever the number is found,
                // and any other Context throws ClassCastException. This post happens before the
                // deep link opens.
                postEvent(TextMeUp.getAdBus(), new ActivityRequest((FragmentActivity) context)
                        .enableFlag());
                /*
                 * Send a deeplink to open Edit Phone Number screen
                 */
                DeepLinkHandler.open(context, "?action=edit_phonenumber&phone_number=" + phoneNumbers.get(0).getNumber());
            }
        }
    }

    /**
     * Must be called before handleFailedMessages for the phone number step to run; if it is left
     * null, that step is skipped.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    // Posts the event on the bus only when the Otto SDK is enabled, measuring the call
    public static void postEvent(Bus bus, Object event) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        // The timing brackets only bus.post, so if the post throws, stopMeasure is never reached.
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        startTimeStats.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }
}
