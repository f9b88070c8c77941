/*
 * Applies the server's answer to a batch send to the stored messages. updateMessages switches on
 * the "rc" result code. For "s" it marks the matched messages as sent, copies the server ids and
 * the "ts" time into the database, posts each pair on the call bus and stores the discussion ads
 * setting on the current user. "MAX_BODY_LENGTH" marks the unused ids as too long and falls
 * through to the default branch. That branch marks the "rid" ids as failed and posts an analytics
 * event carrying the code.
 */
package com.renrofen.textme3.api.model;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.renrofen.sdk.api.core.response.OrderingConfig;
import com.renrofen.sdk.api.network.ApiResponse;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.database.gen.Conversation;
import com.renrofen.textme3.database.gen.ConversationDao;
import com.renrofen.textme3.database.gen.Message;
import com.renrofen.textme3.database.gen.MessageDao;
import com.renrofen.textme3.model.AnalyticsEvent2;
import com.renrofen.textme3.model.ConversationMessagePair;
import com.renrofen.textme3.session.CurrentUser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Result of sending a batch of messages
 */
public class  MessageBatchResponse extends ApiResponse {

    @Expose
    @SerializedName("rc")
    String resultCode;

    @Expose
    @SerializedName("error")
    String error;

    /**
     * Keyed by local message id; each value holds the server conversation and message ids that are
     * applied on success.
     */
    @Expose
    @SerializedName("eid")
    Map<String, MessageReference> messageUpdates;

    /**
     * Keyed by local message id. Its keys drive both the success loop and the failure loop, and
     * its values are never read here.
     */
    @Expose
    @SerializedName("rid")
    Map<String, String> failedMessages;

    @Expose
    @SerializedName("ts")
    String timestamp;

    /**
     * Local ids of the messages whose content was too long to be sent
     */
    @Expose
    @SerializedName("unused")
    private List<String> unusedIds;

    @Expose
    @SerializedName("discussion_ads")
    private OrderingConfig discussionAds;

    private String source = null;

    public void setSource(String source) {
        this.source = source;
    }

    public void updateMessages(Context context) {

        MessageDao messageDao = DatabaseManager.getInstance(context).getMessageDao();
        ConversationDao conversationDao = DatabaseManager.getInstance(context).getConversationDao();

        // Codes are compared as exact strings, so any code other than these two takes the failure
        // path.
        switch (resultCode) {
            case "s":
                // The time zone is set to GMT, so "ts" is read in GMT rather than in the device's
                // zone.
                final SimpleDateFormat timestampDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                timestampDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

                // Local ids come from the keys of the "rid" map, and only those that also have an
                // entry in "eid" are updated. A key missing from "eid" leaves its message
                // untouched.
                for (String localId : failedMessages.keySet()) {
                    final MessageReference messageReference = messageUpdates.get(localId);
                    if (messageReference != null) {
                        Message message = messageDao.queryBuilder().where(MessageDao.Properties.LocalId.eq(localId)).unique();
                        if (message != null) {
                            message.setStatus(Message.Status.SENT.ordinal());
                            message.setMessageId(messageReference.messageId);
                            try {
                                // Every message in the batch gets the same "ts" time. If parsing
                                // fails, the stack trace is printed and the message is still saved
                                // as sent with its old timestamp.
                                message.setTimestamp(timestampDateFormat.parse(timestamp));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            messageDao.insertOrReplace(message);

                            Conversation conversation = conversationDao.queryBuilder().where(ConversationDao.Properties.Id.eq(message.getConversationId())).unique();
                            // Without a local conversation, the message stays saved as sent but no
                            // event is posted for it.
                            if (conversation == null) {
                                continue;
                            }
                            // The local conversation takes the server conversation id from this
                            // message's reference.
                            conversation.setConversationId(messageReference.conversationId);
                            // Resets the conversation's cached message list, so the next read
                            // reloads it and sees the updated message.
                            conversation.resetMessages();
                            conversationDao.insertOrReplace(conversation);

                            postEvent(TextMeUp.getCallBus(), new ConversationMessagePair(conversation, message));
                        }
                    }
                }

                // Runs whether or not any message matched, and a missing "discussion_ads" field
                // stores null in the settings.
                CurrentUser currentUser = CurrentUser.getCurrentUser();
                // Update discussion ads configuration
                currentUser.getSettingsFromApp().setDiscussionAds(discussionAds);

                break;
            case "MAX_BODY_LENGTH":
                if(unusedIds != null){
                    Conversation conversationToNotify = null;
                    for(String unusedId : unusedIds){

                        Message errorMessage = messageDao.queryBuilder().where(MessageDao.Properties.LocalId.eq(unusedId)).unique();
                        if (errorMessage == null) {
                            continue;
                        }
                        errorMessage.setStatus(Message.Status.TOO_LONG.ordinal());
                        messageDao.insertOrReplace(errorMessage);

                        // The conversation is looked up only for the first too-long message found,
                        // and every later one is posted with that same conversation.
                        if(conversationToNotify == null){
                            conversationToNotify = conversationDao.queryBuilder().where(ConversationDao.Properties.Id.eq(errorMessage.getConversationId())).unique();
                        }
                        if(errorMessage != null && conversationToNotify != null) {
                            postEvent(TextMeUp.getCallBus(), new ConversationMessagePair(conversationToNotify, errorMessage));
                        }
                    }
                }
                // Falls through: the failed messages are handled as for any other error code
            default:
                // Ends up holding the last failed message found, so only that one is announced
                // after the loop.
                Message errorMessage = null;
                if(failedMessages != null){
                    Conversation conversationToNotify = null;
                    for(String uuid : failedMessages.keySet()){

                        Message found = messageDao.queryBuilder().where(MessageDao.Properties.LocalId.eq(uuid)).unique();
                        if (found == null) {
                            continue;
                        }
                        errorMessage = found;

                        errorMessage.setStatus(Message.Status.FAILED.ordinal());
                        messageDao.insertOrReplace(errorMessage);

                        if(conversationToNotify == null){
                            conversationToNotify = conversationDao.queryBuilder().where(ConversationDao.Properties.Id.eq(errorMessage.getConversationId())).unique();
                        }
                    }
                    // Posts one event for the whole batch: the last failed message paired with the
                    // first one's conversation. Nothing is posted when no id matched.
                    if(errorMessage != null && conversationToNotify != null) {
                        postEvent(TextMeUp.getCallBus(), new ConversationMessagePair(conversationToNotify, errorMessage));
                    }
                }

                // Send analytics
                postEvent(TextMeUp.getAdBus(),
                        new AnalyticsEvent2("failed_msg", new ArrayList<String>(Arrays.asList("message", "batch")))
                                .setAction(resultCode)
                                .putString("error", resultCode));
                break;
        }

    }

    public String getError() {
        return error;
    }

    public void setUnusedIds(List<String> unusedIds) {
        this.unusedIds = unusedIds;
    }

    public String getSource() {
        return source;
    }

    // Posts the event on the bus only when the Otto SDK is enabled, measuring the call
    public static void postEvent(Bus bus, Object event) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        startTimeStats.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }
}
