/*
 * Reads call log rows from the local database by joining conversations, messages and calls, newest
 * message first, optionally filtered to one call type. loadCallLogs turns each row into a
 * CallLogItem, inserts a section header item whenever the day string changes, and merges
 * consecutive rows of the same conversation on the same day into one item. Missed-call messages
 * not yet read are gathered while rows are read and then marked read. Changes are reported on the
 * Otto bus, as an overflow menu toggle and, after clearing history, as a CallLogModifiedEvent, and
 * any adapter passed in is notified.
 */
package com.renrofen.textme3.calllog;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.sdk.util.DateUtils2;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.database.gen.Call;
import com.renrofen.textme3.database.gen.Conversation;
import com.renrofen.textme3.database.gen.Message;
import com.renrofen.textme3.database.gen.MessageDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loads the call log entries shown in the call log list
 */
public final class CallLogViewModel extends AndroidViewModel {

    /**
     * Flat list read by the adapter: header items with a non-null sectionHeader interleaved with
     * entry items. Each load or clear replaces it, and onCallLogDeleted edits it in place.
     */
    @NotNull
    private ArrayList<CallLogItem> callLogs;
    private SQLiteDatabase database;
    /**
     * Messages of missed calls collected by readItem during a load and flushed by
     * markMessagesRead.
     */
    private ArrayList<Message> unreadMessages;
    private boolean postEnabled;

    /**
     * The select * column order, conversation columns then message columns then call columns, is
     * what readItem's fixed cursor indices depend on.
     */
    @NotNull
    private String query = "select * from conversation join message on message.conversation_id = conversation.id join call on call.ID = message.call_id order by message.date desc;";
    private String[] queryArgs = new String[0];

    public CallLogViewModel(@NotNull Application application, @Nullable String callType) {
        super(application);

        DatabaseManager dm = DatabaseManager.getInstance(application);

        database = dm.getDaoMaster().getDatabase();

        callLogs = new ArrayList<>(0);
        unreadMessages = new ArrayList<>(0);
        postEnabled = true;

        // A non-null call type swaps in the same join with a call.type filter bound as a query
        // argument; null keeps all types.
        if (callType != null) {
            query = "select * from conversation join message on message.conversation_id = conversation.id join call on call.ID = message.call_id where call.type = ? order by message.date desc;";
            queryArgs = new String[]{callType};
        }

        // Loads right away with no adapter, so the list is filled before the fragment's adapter
        // first reads it.
        loadCallLogs(null);
    }

    @NotNull
    public ArrayList<CallLogItem> getCallLogs() {
        return callLogs;
    }

    /**
     * The first item serves only to reach a Conversation instance; the status update covers every
     * collected message, whichever conversation it belongs to, and a fresh list then replaces the
     * collected one.
     */
    private void markMessagesRead() {
        if (callLogs.size() > 0 && unreadMessages.size() > 0) {
            CallLogItem firstItem = callLogs.get(0);
            firstItem.getConversation().updateMessagesStatus(TextMeUp.getAppContext(), unreadMessages, Message.Status.READ, 4, -1);
            unreadMessages = new ArrayList<>(0);
        }
    }

    /**
     * The copy is built through the constructor with the row's day string as its section header,
     * so it becomes the header item for that day.
     */
    private CallLogItem copyItem(CallLogItem callItem) {
        CallLogItem copy = new CallLogItem(
                callItem.getConversation(),
                callItem.getMessage(),
                callItem.getCall(),
                callItem.getFormattedDate());
        return copy;
    }

    /**
     * Cursor indices 0 to 7 map to conversation columns, 8 to 16 to message columns and 17 to 19
     * to call columns. The returned item has no section header.
     */
    private CallLogItem readItem(Cursor cursor) {
        Conversation conversation = new Conversation(cursor.getLong(0),
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getLong(4),
                cursor.getLong(5),
                cursor.getLong(6),
                cursor.getInt(7) != 0);
        conversation.setDaoSession(DatabaseManager.getInstance().getDaoSession());

        Message message = new Message(
                cursor.getLong(8),
                cursor.getString(9),
                cursor.getString(10),
                new Date(cursor.getLong(11)),
                cursor.getInt(12),
                cursor.getString(13),
                cursor.getLong(14),
                cursor.getLong(15),
                cursor.getLong(16));
        message.setDaoSession(DatabaseManager.getInstance().getDaoSession());

        Call call = new Call(
                cursor.getLong(17),
                cursor.getInt(18),
                cursor.getString(19));

        // Messages of these calls that are not read yet get marked as read
        if (call.isMissed() && message.getStatus().compareTo(Message.Status.RECEIVED.ordinal()) <= 0) {
            // Any status whose ordinal is at or below RECEIVED counts as not yet read.
            unreadMessages.add(message);
        } else {
            Log.d("Model", "STATUS > " + message.getStatus());
        }

        CallLogItem item = new CallLogItem(conversation, message, call, null);
        return item;
    }

    /**
     * Selects every message that has a call id, across all conversations, and asks the first
     * item's conversation to delete them; nothing happens while the list is empty.
     */
    public void deleteCallHistory() {
        if (callLogs.size() > 0) {
            DatabaseManager dm = DatabaseManager.getInstance();
            List<Message> messages = dm.getMessageDao().queryBuilder().where(MessageDao.Properties.CallId.isNotNull()).build().list();
            callLogs.get(0).getConversation().deleteMessages(TextMeUp.getAppContext(), messages, R.string.deleting_call_history, 3);
        }
    }

    public void clearCallHistory(@Nullable CallLogAdapter adapter) {
        // Keying by id updates each conversation once, even when several items, header copies
        // included, share it.
        HashMap<Object, Conversation> map = new HashMap<>();
        for (CallLogItem item : callLogs) {
            map.put(item.getConversation().getId(), item.getConversation());
        }

        for (Conversation c : map.values()) {
            c.setHasCalls(false);
        }

        DatabaseManager dm = DatabaseManager.getInstance();

        // Writes all changed flags in one transaction.
        dm.getConversationDao().updateInTx(map.values());

        // The in-memory list is emptied without deleting any rows.
        callLogs = new ArrayList<>(0);

        postLogState();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Lets other fragments reload; the fragment whose adapter is carried here skips the event.
        postToBus(TextMeUp.getEventBus(), new CallLogModifiedEvent(adapter));
    }

    /**
     * Rebuilds the list from a fresh query. Rows A and B in conversation 1 on day X, then C in
     * conversation 2 on day X, then D in conversation 2 on day Y give: header X, A with B merged,
     * C, header Y, D. A null adapter only skips the change notification.
     */
    public void loadCallLogs(@Nullable CallLogAdapter adapter) {

        CallLogItem prevCallLogItem = null;

        // Fetch Cursor
        Cursor cursor = database.rawQuery(query, queryArgs);

        callLogs = new ArrayList<>(cursor.getCount());
        // moveToFirst returns false for an empty result, which leaves the list empty.
        if (cursor.moveToFirst() && cursor.getCount() > 0) {
            do {
                CallLogItem callNode = readItem(cursor);

                if (prevCallLogItem == null ||
                        !(callNode.getFormattedDate() == null
                                ? prevCallLogItem.getFormattedDate() == null
                                : callNode.getFormattedDate().equals(prevCallLogItem.getFormattedDate()))) {
                    callLogs.add(copyItem(callNode));
                }

                // Merging needs both the same conversation id and the same day string as the last
                // added entry; a row from another conversation becomes the new comparison point,
                // even if the earlier conversation shows up again later that day.
                if (prevCallLogItem != null
                        && (prevCallLogItem.getConversation().getConversationId() == null
                                ? callNode.getConversation().getConversationId() == null
                                : prevCallLogItem.getConversation().getConversationId().equals(
                                        callNode.getConversation().getConversationId()))
                        && (callNode.getFormattedDate() == null
                                ? prevCallLogItem.getFormattedDate() == null
                                : callNode.getFormattedDate().equals(prevCallLogItem.getFormattedDate()))) {
                    prevCallLogItem.mergeWith(callNode);
                } else {
                    callLogs.add(callNode);
                    prevCallLogItem = callNode;
                }
            } while (cursor.moveToNext());
        }

        cursor.close();

        // Runs after the whole cursor is read, so unreadMessages covers every row of this load.
        markMessagesRead();

        postLogState();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Inform CallLogTabHostFragment whether to display the OverflowMenu or not
     */
    public void postLogState() {
        // Sends true whenever the list holds any item, header items included.
        if (postEnabled) {
            postToBus(TextMeUp.getEventBus(), new CallLogTabHostFragment.OverflowToggleEvent(callLogs.size() > 0));
        }
    }

    /**
     * List index position - 1 holds the entry to delete and position - 2 the item before it, so
     * position 3 removes index 2 and inspects index 1. When that earlier item is a header and the
     * entry is last or followed by another header, both are removed and two items are reported;
     * otherwise only the entry is removed.
     */
    public void onCallLogDeleted(@NotNull CallLogAdapter adapter, int position) {
        if (!(callLogs.isEmpty())) {
            int itemToBeDeletedPosition = position - 1;
            CallLogItem itemToBeDeleted = callLogs.get(position - 1);
            CallLogItem previousLogItem = callLogs.get(position - 2);
            if (previousLogItem.getSectionHeader() != null &&
                    (callLogs.size() == position || callLogs.get(position).getSectionHeader() != null)) {
                //we have an empty section
                callLogs.remove(previousLogItem);
                callLogs.remove(itemToBeDeleted);
                adapter.notifyItemRangeRemoved(itemToBeDeletedPosition, 2);
            } else {
                //we just have to delete the record
                callLogs.remove(itemToBeDeletedPosition);
                adapter.notifyItemRemoved(position);
            }
        }

        postLogState();
    }

    /**
     * Posts the event on the bus only while SafeDK has the Otto SDK enabled, measuring the call.
     */
    public static void postToBus(Bus bus, Object event) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        // When the check fails the event is dropped without notice; otherwise the post is wrapped
        // in start and stop measurements under the same label.
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }

    /**
     * Parcelable entry holding one conversation plus the messages and calls merged into it, with
     * the constructor's message and call as the first elements of those lists. A non-null
     * sectionHeader marks a header item.
     */
    public static final class CallLogItem implements Parcelable {

        @NotNull
        private Conversation conversation;
        @NotNull
        private Message message;
        @NotNull
        private Call call;
        @Nullable
        private String sectionHeader;
        @Nullable
        private String formattedDate;

        @NotNull
        private ArrayList<Message> messages;

        @NotNull
        private ArrayList<Call> calls;
        public static final CallLogItemCreator CREATOR;

        @NotNull
        public final Conversation getConversation() {
            return this.conversation;
        }

        @NotNull
        public final Message getMessage() {
            return this.message;
        }

        @NotNull
        public final Call getCall() {
            return this.call;
        }

        @Nullable
        public final String getSectionHeader() {
            return this.sectionHeader;
        }

        @Nullable
        public final String getFormattedDate() {
            return this.formattedDate;
        }

        @NotNull
        public final ArrayList<Message> getMessages() {
            return this.messages;
        }

        @NotNull
        public final ArrayList<Call> getCalls() {
            return this.calls;
        }

        public CallLogItem(@NotNull Conversation conversation, @NotNull Message message,
                           @NotNull Call call, @Nullable String sectionHeader) {
            super();

            this.conversation = conversation;
            this.message = message;
            this.call = call;
            this.sectionHeader = sectionHeader;

            AbstractBaseApplication app = TextMeUp.getShared();
            // Day string taken from the primary message's date; loadCallLogs compares it to place
            // headers and merge rows.
            formattedDate = DateUtils2.getRelativeDayString(app.getResources(), this.message.getDate());

            messages = new ArrayList<>();
            calls = new ArrayList<>();

            messages.add(this.message);
            calls.add(this.call);
        }

        /**
         * Reads fields in the same order writeToParcel writes them. The delegated constructor
         * recomputes the day string and seeds both lists, and the parceled values then replace
         * them.
         */
        public CallLogItem(@NotNull Parcel in) {
            this(
                    (Conversation) in.readParcelable(Conversation.class.getClassLoader()),
                    (Message) in.readParcelable(Message.class.getClassLoader()),
                    (Call) in.readParcelable(Call.class.getClassLoader()),
                    in.readString());

            formattedDate = in.readString();

            ArrayList messages = new ArrayList();
            in.readTypedList(messages, Message.CREATOR);
            this.messages = messages;

            ArrayList calls = new ArrayList();
            in.readTypedList(calls, Call.CREATOR);
            this.calls = calls;
        }

        /**
         * Appends only the other item's primary message and call; its own merged lists and section
         * header are not carried over.
         */
        public final void mergeWith(@NotNull CallLogViewModel.CallLogItem item) {
            messages.add(item.message);
            calls.add(item.call);
        }

        @Override
        public void writeToParcel(@NotNull Parcel parcel, int flags) {
            parcel.writeParcelable((Parcelable) this.conversation, flags);
            parcel.writeParcelable((Parcelable) this.message, flags);
            parcel.writeParcelable((Parcelable) this.call, flags);
            parcel.writeString(this.sectionHeader);
            parcel.writeString(formattedDate);

            parcel.writeTypedList(messages);
            parcel.writeTypedList(calls);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        static {
            // Parcelable requires this static CREATOR to rebuild items from a Parcel.
            CREATOR = new CallLogItemCreator();
        }

        public static final class CallLogItemCreator
                implements Parcelable.Creator {
            @Override
            public Object createFromParcel(Parcel source) {
                return fromParcel(source);
            }

            @Override
            public Object[] newArray(int size) {
                return createArray(size);
            }

            @NotNull
            public CallLogViewModel.CallLogItem fromParcel(@NotNull Parcel source) {
                return new CallLogViewModel.CallLogItem(source);
            }

            @NotNull
            public CallLogViewModel.CallLogItem[] createArray(int size) {
                return new CallLogViewModel.CallLogItem[size];
            }
        }
    }
}
