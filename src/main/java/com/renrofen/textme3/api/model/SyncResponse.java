/*
 * Holds a parsed sync payload and applies it to the signed-in user and the local database.
 * syncConversations is the entry point: it updates credits, may open an overlay, and stores the
 * paging links. Then, inside one DAO transaction, it creates or updates the conversations and
 * applies message status changes. Messages touched by the sync are collected per conversation id
 * in messagesByConversation, which callers read afterwards through its getter. A conversation
 * mismatch is recorded inside the transaction and raised as MismatchingConversationException only
 * after the user has been refreshed.
 */
package com.renrofen.textme3.api.model;

import android.content.Context;
import android.support.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.api.network.ApiResponse;
import com.renrofen.sdk.impl.activity.OverlayActivity;
import com.renrofen.textme3.MismatchingConversationException;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.database.gen.Conversation;
import com.renrofen.textme3.database.gen.Message;
import com.renrofen.textme3.session.CurrentUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SyncResponse extends ApiResponse {

    private static final String TAG = "com.renrofen.textme3.api.c.b.p";

    @SerializedName("credits")
    @Expose
    private int credits = -1;

    @SerializedName("events")
    @Expose
    private SyncData events;

    @SerializedName("overlay")
    @Expose
    private OverlayInfo overlay;

    /**
     * Set and read only through its accessors; syncConversations never changes it.
     */
    private boolean synced;

    /**
     * Never cleared, so a second syncConversations call on the same instance adds to what the
     * first left. The getter hands out this live map.
     */
    private HashMap<Long, List<Message>> messagesByConversation = new HashMap<>();

    /**
     * Starts true and changes only through setHasMore.
     */
    boolean hasMore = true;

    @Nullable
    public Conversation syncConversations(final Context context, final boolean forceRefresh, final boolean notifyUser)
            throws MismatchingConversationException {

        // With no signed-in user, nothing is written, not even credits, and the caller gets null.
        if (CurrentUser.loadCurrentUser(context) == null) {
            logToCrashlytics(android.util.Log.ERROR, TAG, "User is null! => Skipping sync");
            return null;
        }

        // One-element arrays let the transaction's anonymous Runnable hand results back, since
        // captured locals must be effectively final.
        final Conversation[] result = {null};

        final boolean[] mismatched = new boolean[1];

        if (credits >= 0) {
            CurrentUser.loadCurrentUser(context).setCredits(credits);
        }

        // An overlay is started only for a non-null, non-empty URL.
        if (overlay != null && overlay.getUrl() != null && overlay.getUrl().length() > 0) {
            OverlayActivity.start(context, overlay.getUrl());
        }

        if (events != null) { // If there is data to sync
            // The last link is stored through setEmail2 and the next link through setName, each
            // only when present.
            String lastPage = getLastPage();
            if (lastPage != null) {
                CurrentUser.loadCurrentUser(context).setEmail2(lastPage);
            }
            String nextPage = getNextPage();
            if (nextPage != null) {
                CurrentUser.loadCurrentUser(context).setName(nextPage);
            }

            // All conversation and status writes run inside this single DAO transaction.
            DatabaseManager.getInstance(context).getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {

                    List<ConversationData> conversations = events.getConversations();
                    // result ends as the last conversation processed: for conversations A, B and
                    // C, C is returned. An empty list leaves result null.
                    for (ConversationData cd : conversations) {

                        Conversation.SyncResult conversationResult = Conversation.createOrUpdate(context, DatabaseManager.getInstance(context).getDaoSession(), cd, forceRefresh, notifyUser);

                        // A null result marks a mismatch. Returning here stops the loop and skips
                        // every status update, and the flag defers the exception until after the
                        // transaction.
                        if (conversationResult == null) {
                            result[0] = null;
                            mismatched[0] = true;
                            return;
                        }

                        // If a conversation id appears twice, only the messages of its later entry
                        // are kept.
                        messagesByConversation.put(conversationResult.getConversation().getId(), conversationResult.getMessages());
                        result[0] = conversationResult.getConversation();
                    }

                    // Each status that updates a stored message adds that message to its
                    // conversation's list. For example, an update for a message in conversation 7,
                    // which is absent from the map, creates entry 7 holding just that message.
                    Iterator<MessageStatusList> itStatuses = events.getStatuses().iterator();
                    while (itStatuses.hasNext()) {
                        MessageStatusList messageStatusList = itStatuses.next();
                        List<MessageStatus> messageStatuses = messageStatusList.getMessages();
                        for (MessageStatus status : messageStatuses) {
                            Message message = Message.updateStatus(DatabaseManager.getInstance(context).getDaoSession(), status.getMessageId(), status.getStatus());

                            // Statuses for which updateStatus returns null are skipped.
                            if (message != null) {
                                if (messagesByConversation.containsKey(message.getConversationId())) {
                                    if (messagesByConversation.get(message.getConversationId()) != null) {
                                        messagesByConversation.get(message.getConversationId()).add(message);
                                    } else {
                                        List<Message> messages = new ArrayList<>(1);
                                        messages.add(message);
                                        messagesByConversation.put(message.getConversationId(), messages);
                                    }
                                } else {
                                    List<Message> messages = new ArrayList<>(1);
                                    messages.add(message);
                                    messagesByConversation.put(message.getConversationId(), messages);
                                }
                            }
                        }
                    }
                }
            });
        }

        // Runs even after a mismatch, so the user is refreshed before the exception below is
        // thrown.
        CurrentUser.loadCurrentUser(context).refresh(context); // Refresh once data sync is done

        if (mismatched.length == 1 && mismatched[0]) {
            throw new MismatchingConversationException();
        }

        if (result.length > 0) {
            return result[0];
        }
        return null;
    }

    /**
     * Get the value for the NEXT link
     */
    @Nullable
    public String getNextPage() {
        // Returns null when events or its time uuids are missing; otherwise returns the next link,
        // which may itself be null.
        if (events == null) {
            return null;
        }

        if (events.getTimeUuids() == null) {
            return null;
        }

        return events.getTimeUuids().getNext();
    }

    /**
     * Get the value for the LAST link
     */
    @Nullable
    public String getLastPage() {
        // Same null rules as getNextPage, but for the last link.
        if (events == null) {
            return null;
        }

        if (events.getTimeUuids() == null) {
            return null;
        }

        return events.getTimeUuids().getLast();
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public boolean isSynced() {
        return synced;
    }

    public SyncData getEvents() {
        return events;
    }

    public void setEvents(SyncData events) {
        this.events = events;
    }

    public HashMap<Long, List<Message>> getMessagesByConversation() {
        return messagesByConversation;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * Logs to Crashlytics only when the SDK is enabled, measuring the call time.
     */
    public static void logToCrashlytics(int priority, String tag, String message) {
        // Without Crashlytics enabled, the message is dropped silently.
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->log(ILjava/lang/String;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.crashlytics",
                "Lcom/crashlytics/android/Crashlytics;->log(ILjava/lang/String;Ljava/lang/String;)V");
        Crashlytics.log(priority, tag, message);
        instance.stopMeasure("Lcom/crashlytics/android/Crashlytics;->log(ILjava/lang/String;Ljava/lang/String;)V");
    }
}
