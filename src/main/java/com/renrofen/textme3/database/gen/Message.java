/*
 * Holds one message row, either text or a call record, and reaches its sender, call, attachments
 * and conversation through a DaoSession that the DAO hands it when it attaches the row. Relations
 * load lazily. Sender and call are cached together with the key they were loaded for and reload
 * when senderId or callId changes. Attachments stay cached until resetAttachments is called.
 * Status is kept as an Integer ordinal of Status, which drives isFailed, isUnread, markPending and
 * the unread counts. Every database-touching method first needs a session, else checkSession
 * throws DaoException, and a message rebuilt from a Parcel carries none.
 */
package com.renrofen.textme3.database.gen;

import android.content.Context;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Entity mapped to table "MESSAGE". The status column holds the ordinal of {@link Status}.
 */
public class Message implements android.os.Parcelable {

    /** Delivery state of a message; stored by ordinal, so new values go at the end. */
    public enum Status {
        /**
         * Ordinals run 0 to 8 in this order. isUnread and getUnreadCount treat everything below
         * READ (4) as possibly unread, so SENDING (8) counts as past READ. Reordering these would
         * change what stored rows mean.
         */
        PENDING, SENT, DELIVERED, RECEIVED, READ, FAILED, TOO_LONG, DELETED, SENDING;

        /** The status as the server names it ("read", "delivered", ...). */
        public final String value = name().toLowerCase(java.util.Locale.US);
    }

    /**
     * Row key; it stays null until the DAO inserts the row and copies back the new rowid.
     */
    private Long id;
    /**
     * updateStatus looks messages up by this value and expects at most one row per value.
     */
    private String messageId;
    private String localId;
    private java.util.Date date;
    /**
     * Ordinal of Status, or null when unset; null makes both isFailed and isUnread false.
     */
    private Integer status;
    private String body;
    private Long conversationId;
    private Long senderId;
    private Long callId;

    public Message() {
    }

    /**
     * Argument order matches the column order used by MessageDao.readEntity and by
     * createFromParcel.
     */
    public Message(Long id, String messageId, String localId, java.util.Date date, Integer status, String body, Long conversationId, Long senderId, Long callId) {
        this.id = id;
        this.messageId = messageId;
        this.localId = localId;
        this.date = date;
        this.status = status;
        this.body = body;
        this.conversationId = conversationId;
        this.senderId = senderId;
        this.callId = callId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Long getConversationId() {
        return conversationId;
    }

    public void setConversationId(Long conversationId) {
        this.conversationId = conversationId;
    }

    public Long getSenderId() {
        return senderId;
    }

    public void setSenderId(Long senderId) {
        this.senderId = senderId;
    }

    public Long getCallId() {
        return callId;
    }

    public void setCallId(Long callId) {
        this.callId = callId;
    }

    /** Used to resolve relations */
    private transient DaoSession daoSession;
    /**
     * Null while detached; checkSession tests it together with daoSession.
     */
    private transient MessageDao myDao;
    private Contact sender;
    /**
     * The senderId that sender was loaded for; when it differs from the current senderId,
     * getSender reloads.
     */
    private Long sender__resolvedKey;
    private Call call;
    private Long call__resolvedKey;
    /**
     * Null means not loaded yet; getAttachments fills it and resetAttachments clears it.
     */
    private List<Attachment> attachments;

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity, so later relation and persistence calls throw.
        myDao = daoSession != null ? daoSession.getMessageDao() : null;
    }

    public void setDaoSession(DaoSession daoSession) {
        __setDaoSession(daoSession);
    }

    public void setStatus(Status status) {
        // Stores the ordinal, so FAILED becomes 5; a null status throws NullPointerException.
        this.status = status.ordinal();
    }

    public void setTimestamp(java.util.Date timestamp) {
        this.date = timestamp;
    }

    /** To-one relationship, resolved on first access. */
    public Contact getSender() {
        Long key = this.senderId;
        // This branch runs while no key has been resolved, so with a null senderId every call
        // still goes through checkSession and throws on a detached message.
        if (sender__resolvedKey == null || !sender__resolvedKey.equals(key)) {
            checkSession();
            Contact contact = key == null ? null : daoSession.getContactDao().load(key);
            // The load happens outside the lock; the lock only keeps sender and its key paired for
            // concurrent readers.
            synchronized (this) {
                sender = contact;
                sender__resolvedKey = key;
            }
        }
        return sender;
    }

    public void setSender(Contact sender) {
        synchronized (this) {
            this.sender = sender;
            // Keeps senderId and the cache key in step, so the next getSender returns this contact
            // without a query; null clears both.
            senderId = sender == null ? null : sender.getId();
            sender__resolvedKey = senderId;
        }
    }

    /** The call this message records, or null for a text message. */
    public Call getCall() {
        Long key = this.callId;
        // Same caching as getSender, keyed by callId; a null callId still requires a session,
        // which getCallInfo avoids.
        if (call__resolvedKey == null || !call__resolvedKey.equals(key)) {
            checkSession();
            Call loaded = key == null ? null : daoSession.getCallDao().load(key);
            synchronized (this) {
                call = loaded;
                call__resolvedKey = key;
            }
        }
        return call;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<Attachment> getAttachments() {
        if (attachments == null) {
            checkSession();
            // The query runs outside the lock; if two threads race, the first list stored wins and
            // the other is dropped.
            List<Attachment> list = daoSession.getAttachmentDao()._queryMessage_Attachments(id);
            synchronized (this) {
                if (attachments == null) {
                    attachments = list;
                }
            }
        }
        return attachments;
    }

    public synchronized void resetAttachments() {
        // The next getAttachments queries again and picks up attachments added since.
        attachments = null;
    }

    /** The user's number the conversation of this message goes through. */
    public PhoneNumber getPhoneNumber() {
        checkSession();
        // Loaded fresh on every call with no caching; a null conversationId yields null, but the
        // session check above still applies.
        Conversation conversation = conversationId == null ? null : daoSession.getConversationDao().load(conversationId);
        return conversation == null ? null : conversation.getPhoneNumber();
    }

    public boolean isFailed() {
        // Both FAILED (5) and TOO_LONG (6) count as failed; hasSendError and hasDeliveryError
        // report the same thing.
        return status != null && (status == Status.FAILED.ordinal() || status == Status.TOO_LONG.ordinal());
    }

    public boolean hasSendError() {
        return isFailed();
    }

    /** A received message the user has not read yet. */
    public boolean isUnread(Context context) {
        // Statuses at or past READ, including FAILED, TOO_LONG, DELETED and SENDING, are never
        // unread; below READ the sender decides.
        if (status == null || status >= Status.READ.ordinal()) {
            return false;
        }
        // Needs a session to load the sender; a missing sender, or one that is the current user,
        // makes the message not unread, so the user's own PENDING or SENT messages are excluded.
        Contact from = getSender();
        return from != null && !from.isCurrentUser(context);
    }

    /** Puts a failed message back in the queue to send. */
    public void markPending() {
        status = Status.PENDING.ordinal();
        // Without a session or a row id, only the in-memory status changes.
        if (myDao != null && id != null) {
            myDao.update(this);
        }
    }

    /** Sets the status of the message with the given server id; false when no such message exists. */
    /** Sets the status of the message with this id; returns the updated message, or null when there is none. */
    public static Message updateStatus(DaoSession session, String messageId, String statusName) {
        // unique() returns null when nothing matches and throws DaoException when several rows
        // share the messageId.
        Message message = session.getMessageDao().queryBuilder().where(MessageDao.Properties.MessageId.eq(messageId)).unique();
        if (message == null) {
            return null;
        }
        // For example "too_long" maps to TOO_LONG; a name with no matching constant makes valueOf
        // throw IllegalArgumentException, and a null name throws NullPointerException.
        message.setStatus(Status.valueOf(statusName.toUpperCase(java.util.Locale.US)));
        session.getMessageDao().update(message);
        return message;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        checkSession();
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        checkSession();
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        checkSession();
        myDao.refresh(this);
    }

    private void checkSession() {
        // __setDaoSession sets both fields together, so either one being null means the entity is
        // detached.
        if (myDao == null || daoSession == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }


    /** Messages from others not read yet, over all conversations. */
    public static long getUnreadCount(Context context) {
        // SQL narrows the rows with the indexed STATUS < READ filter. The current-user check runs
        // per row in memory and loads each sender. Rows returned by the query are attached, so
        // isUnread can load them.
        List<Message> candidates = com.renrofen.textme3.database.DatabaseManager.getInstance(context).getMessageDao().queryBuilder()
                .where(MessageDao.Properties.Status.lt(Status.READ.ordinal())).list();
        long count = 0;
        for (Message message : candidates) {
            if (message.isUnread(context)) {
                count++;
            }
        }
        return count;
    }

    /** Has the screens reload this message's conversation. */
    public void refreshConversation(boolean refreshing) {
        checkSession();
        // A null conversationId still posts the event, with a null conversation.
        Conversation conversation = conversationId == null ? null : daoSession.getConversationDao().load(conversationId);
        com.renrofen.textme3.TextMeUp.getCallBus().post(new com.renrofen.textme3.model.ReloadConversationsEvent()
                .setConversation(conversation).setSingleMessage(this).setRefreshing(refreshing));
    }

    public String getText() {
        return body;
    }

    public void setText(String text) {
        this.body = text;
    }

    public boolean hasDeliveryError() {
        return hasSendError();
    }

    /** The call this message stands for; null for a text message. */
    public Call getCallInfo() {
        // Checks callId first, so a text message returns null even when detached, where getCall
        // would throw.
        return callId == null ? null : getCall();
    }

    public static long getUnreadMessageCount(Context context) {
        return getUnreadCount(context);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Fields go out in constructor order, and createFromParcel must read them back in exactly
        // this order. Nullable numbers use writeValue so that null survives, and the date travels
        // as epoch milliseconds. The session and cached relations are not written.
        dest.writeValue(id);
        dest.writeString(messageId);
        dest.writeString(localId);
        dest.writeValue(date == null ? null : date.getTime());
        dest.writeValue(status);
        dest.writeString(body);
        dest.writeValue(conversationId);
        dest.writeValue(senderId);
        dest.writeValue(callId);
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(android.os.Parcel in) {
            ClassLoader cl = Message.class.getClassLoader();
            Long time;
            // Java evaluates arguments left to right, so the reads follow the write order; the
            // inline assignment turns the millisecond Long back into a Date or null. The result
            // has no session until setDaoSession is called.
            return new Message((Long) in.readValue(cl), in.readString(), in.readString(),
                    (time = (Long) in.readValue(cl)) == null ? null : new java.util.Date(time), (Integer) in.readValue(cl),
                    in.readString(), (Long) in.readValue(cl), (Long) in.readValue(cl), (Long) in.readValue(cl));
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
