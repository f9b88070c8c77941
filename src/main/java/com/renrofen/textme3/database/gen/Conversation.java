/*
 * Persists a conversation and its relations through a greenDAO session, and drives the actions on
 * it. These include reading and replacing participants, mute, archive, block and pin state,
 * marking and deleting messages, composing and sending outgoing messages, and applying
 * conversations that come back from a server sync. Relations load lazily and are cached per
 * instance, so most instance methods need the entity attached to a session (loaded, inserted, or
 * given one through setDaoSession), else checkSession throws. Local changes are written to the
 * database before a request tells the server. Server data comes in through createOrUpdate, which
 * the sync callback calls for each conversation before posting a reload event. Block and pin state
 * live in shared preferences keyed by the server conversation id, not in the table.
 */
package com.renrofen.textme3.database.gen;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrofen.textme3.api.model.ConversationData;
import com.renrofen.textme3.api.model.MessageItem;
import com.renrofen.textme3.api.model.RemoteUser;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.session.CurrentUser;

import de.greenrobot.dao.DaoException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Entity mapped to table "CONVERSATION": one thread with its participants (GroupMember rows) and
 * messages. Mute and archive state live in its ConversationProperty row.
 */
public class Conversation implements android.os.Parcelable {

    /**
     * Local row id, null until inserted. Members and new messages are linked to the conversation
     * through it.
     */
    private Long id;
    /**
     * Server-side id, null for a conversation the server does not know yet; send then addresses
     * the participants instead. It is also the key for the blocked and pinned preferences and the
     * name of the wallpaper directory.
     */
    private String conversationId;
    /**
     * A null or empty title makes getTitle(Context) build one from the participants' names.
     */
    private String title;
    private String originNumber;
    /**
     * Foreign key of the user's number the conversation goes through; getPhoneNumber reloads
     * whenever it differs from phoneNumber__resolvedKey.
     */
    private Long phoneNumberId;
    /**
     * Foreign key of the ConversationProperty row; getProperties fills it when it has to create a
     * missing row.
     */
    private Long propertiesId;
    /**
     * Foreign key of the newest message, kept by setLastMessage; getRecentConversations lists only
     * rows where it is set.
     */
    private Long lastMessageId;
    /**
     * Boxed, so constructors may store null; the primitive overload of setHasCalls below boxes its
     * argument.
     */
    private Boolean hasCalls;

    public Conversation() {
    }

    public Conversation(Long id, String conversationId, String title, String originNumber, Long phoneNumberId, Long propertiesId, Long lastMessageId, Boolean hasCalls) {
        this.id = id;
        this.conversationId = conversationId;
        this.title = title;
        this.originNumber = originNumber;
        this.phoneNumberId = phoneNumberId;
        this.propertiesId = propertiesId;
        this.lastMessageId = lastMessageId;
        this.hasCalls = hasCalls;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOriginNumber() {
        return originNumber;
    }

    public void setOriginNumber(String originNumber) {
        this.originNumber = originNumber;
    }

    public Long getPhoneNumberId() {
        return phoneNumberId;
    }

    public void setPhoneNumberId(Long phoneNumberId) {
        this.phoneNumberId = phoneNumberId;
    }

    public Long getPropertiesId() {
        return propertiesId;
    }

    public void setPropertiesId(Long propertiesId) {
        this.propertiesId = propertiesId;
    }

    public Long getLastMessageId() {
        return lastMessageId;
    }

    public void setLastMessageId(Long lastMessageId) {
        this.lastMessageId = lastMessageId;
    }

    public Boolean getHasCalls() {
        return hasCalls;
    }

    public void setHasCalls(Boolean hasCalls) {
        this.hasCalls = hasCalls;
    }

    /** Used to resolve relations */
    private transient DaoSession daoSession;
    // Kept in memory only: false from the start of a full sync until its response is applied.
    private transient boolean synced = true;
    // Id of the sync request sent for this conversation and not answered yet (memory only).
    private transient String pendingSyncId;
    /**
     * DAO of the attached session, set together with daoSession; both null means the entity is
     * detached.
     */
    private transient ConversationDao myDao;
    /**
     * Cached to-many lists; null means not loaded yet, and the reset methods set them back to null
     * so the next getter queries again.
     */
    private List<Message> messages;
    private List<GroupMember> members;
    private PhoneNumber phoneNumber;
    /**
     * Key that phoneNumber was loaded for; when phoneNumberId no longer equals it, the next
     * getPhoneNumber loads again. The other two __resolvedKey fields work the same way for their
     * objects.
     */
    private Long phoneNumber__resolvedKey;
    private ConversationProperty properties;
    private Long properties__resolvedKey;
    private Message lastMessage;
    private Long lastMessage__resolvedKey;

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity; the next relation access then throws in
        // checkSession.
        myDao = daoSession != null ? daoSession.getConversationDao() : null;
    }

    public void setDaoSession(DaoSession daoSession) {
        __setDaoSession(daoSession);
    }

    public void setHasCalls(boolean hasCalls) {
        this.hasCalls = hasCalls;
    }

    /** To-one relationship, resolved on first access. */
    public PhoneNumber getPhoneNumber() {
        Long key = this.phoneNumberId;
        // Example: phoneNumberId changes from 4 to 7 through setPhoneNumberId while the resolved
        // key stays 4, so the test fails and number 7 is loaded. A null key resolves to null
        // without a query.
        if (phoneNumber__resolvedKey == null || !phoneNumber__resolvedKey.equals(key)) {
            checkSession();
            // The load runs outside the lock; only the object and its key are assigned under it,
            // as a pair.
            PhoneNumber number = key == null ? null : daoSession.getPhoneNumberDao().load(key);
            synchronized (this) {
                phoneNumber = number;
                phoneNumber__resolvedKey = key;
            }
        }
        return phoneNumber;
    }

    public void setPhoneNumber(PhoneNumber phoneNumber) {
        synchronized (this) {
            this.phoneNumber = phoneNumber;
            // Keeps the foreign key and the resolved key in step so the getter will not reload; an
            // unsaved number gives a null id. The row is not written here, update() stores the
            // key.
            phoneNumberId = phoneNumber == null ? null : phoneNumber.getId();
            phoneNumber__resolvedKey = phoneNumberId;
        }
    }

    /** To-one relationship to the mute/archive state row; created on first access when absent. */
    public ConversationProperty getProperties() {
        Long key = this.propertiesId;
        if (properties__resolvedKey == null || !properties__resolvedKey.equals(key)) {
            checkSession();
            ConversationProperty property = key == null ? null : daoSession.getConversationPropertyDao().load(key);
            // A missing or dangling key gets a newly inserted row, so this getter does not return
            // null and callers like isMuted read it directly.
            if (property == null) {
                property = new ConversationProperty(null, false, null, false);
                daoSession.getConversationPropertyDao().insert(property);
                propertiesId = property.getId();
                // The key takes the new id so the resolved key matches propertiesId; otherwise the
                // next call would see them differ and load again.
                key = propertiesId;
                // An unsaved conversation has no row to update; its propertiesId is written when
                // it is inserted later.
                if (id != null) {
                    myDao.update(this);
                }
            }
            synchronized (this) {
                properties = property;
                properties__resolvedKey = key;
            }
        }
        return properties;
    }

    public Message getLastMessage() {
        Long key = this.lastMessageId;
        if (lastMessage__resolvedKey == null || !lastMessage__resolvedKey.equals(key)) {
            checkSession();
            Message message = key == null ? null : daoSession.getMessageDao().load(key);
            synchronized (this) {
                lastMessage = message;
                lastMessage__resolvedKey = key;
            }
        }
        return lastMessage;
    }

    public void setLastMessage(Message message) {
        synchronized (this) {
            lastMessage = message;
            lastMessageId = message == null ? null : message.getId();
            lastMessage__resolvedKey = lastMessageId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<Message> getMessages() {
        // Double-checked: the query runs without the lock, and if another thread assigned a list
        // meanwhile, that list is kept and this result dropped.
        if (messages == null) {
            checkSession();
            List<Message> list = daoSession.getMessageDao()._queryConversation_Messages(id);
            synchronized (this) {
                if (messages == null) {
                    messages = list;
                }
            }
        }
        return messages;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMessages() {
        messages = null;
    }

    /** The conversation's participants, the user included. */
    public List<GroupMember> getMembers() {
        if (members == null) {
            checkSession();
            // ConversationParticipantDao is the DAO of the GroupMember rows.
            List<GroupMember> list = daoSession.getConversationParticipantDao()._queryConversation_Members(id);
            synchronized (this) {
                if (members == null) {
                    members = list;
                }
            }
        }
        return members;
    }

    public List<GroupMember> getParticipants() {
        return getMembers();
    }

    public synchronized void resetMembers() {
        members = null;
    }

    /** The contacts of this conversation other than the signed-in user. */
    public List<Contact> getParticipantContacts(Context context) {
        List<Contact> contacts = new ArrayList<>();
        for (GroupMember member : getMembers()) {
            Contact contact = member.getContact();
            // Members without a contact and the user's own contact are skipped, so a conversation
            // with oneself gives an empty list.
            if (contact != null && !contact.isCurrentUser(context)) {
                contacts.add(contact);
            }
        }
        return contacts;
    }

    /** First participant other than the user, or null for a conversation with oneself. */
    public Contact getContact(Context context) {
        List<Contact> contacts = getParticipantContacts(context);
        // The first in the order of the members query; null when nobody else takes part.
        return contacts.isEmpty() ? null : contacts.get(0);
    }

    public Contact getOtherParticipant(Context context) {
        return getContact(context);
    }

    public boolean isGroup() {
        // the members include the user, so a group has more than two
        return getMembers().size() > 2;
    }

    /** Replaces the participants by the given contacts. */
    public void setContacts(Context context, List<Contact> contacts) {
        checkSession();
        ConversationParticipantDao memberDao = daoSession.getConversationParticipantDao();
        // The old member rows go before the new ones are inserted, so the list is replaced, not
        // merged.
        memberDao.deleteInTx(getMembers());
        List<GroupMember> newMembers = new ArrayList<>();
        for (Contact contact : contacts) {
            // A contact not stored yet is inserted to get an id, which the member row needs.
            if (contact.getId() == null) {
                daoSession.getContactDao().insert(contact);
            }
            // Needs this conversation's row id; create and createOrUpdate insert the conversation
            // before calling here.
            newMembers.add(new GroupMember(null, id, contact.getId()));
        }
        memberDao.insertInTx(newMembers);
        // Drops the cached list, which still holds the deleted rows.
        resetMembers();
    }

    /** The title the server gave, else the participants' names. */
    public String getTitle(Context context) {
        if (title != null && title.length() > 0) {
            return title;
        }
        // Example: other participants named A and B give "A, B"; with no other participant the
        // result is empty.
        StringBuilder names = new StringBuilder();
        for (Contact contact : getParticipantContacts(context)) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(contact.getDisplayName(context));
        }
        return names.toString();
    }

    public boolean isMuted() {
        ConversationProperty property = getProperties();
        // A null muted flag counts as not muted.
        if (property.getMuted() == null || !property.getMuted()) {
            return false;
        }
        // a mute with an end date stops at that date
        return property.getTimestamp() == null || property.getTimestamp().after(new Date());
    }

    public boolean isMutedForever() {
        ConversationProperty property = getProperties();
        // Muted with no end timestamp; a mute that ends at a time is not forever, even while it is
        // still active.
        return property.getMuted() != null && property.getMuted() && property.getTimestamp() == null;
    }

    public Date getMutedUntil() {
        // Null both for no mute and for a mute without end; isMuted and isMutedForever tell these
        // apart.
        return getProperties().getTimestamp();
    }

    public boolean isArchived() {
        Boolean archived = getProperties().getArchived();
        return archived != null && archived;
    }

    private static SharedPreferences blockedPreferences(Context context) {
        // Block state sits in its own preferences file, one boolean per server conversation id,
        // outside the database, so deleting the row leaves it in place.
        return context.getSharedPreferences("blocked_conversations", Context.MODE_PRIVATE);
    }

    public boolean isBlocked() {
        // Reads through the application context so no argument is needed; a conversation without a
        // server id is never blocked.
        return conversationId != null && blockedPreferences(TextMeUp.getInstance().getApplicationContext()).getBoolean(conversationId, false);
    }

    public void setBlocked(Context context, boolean blocked) {
        blockedPreferences(context).edit().putBoolean(conversationId, blocked).apply();
    }

    /** The messages with a status below READ that the user has not sent. */
    public List<Message> getUnreadMessages(Context context) {
        List<Message> unread = new ArrayList<>();
        for (Message message : getMessages()) {
            if (message.isUnread(context)) {
                unread.add(message);
            }
        }
        return unread;
    }

    public boolean isRead(Context context) {
        return getUnreadMessages(context).isEmpty();
    }

    /** Sets every unread message to READ and stores them. */
    public void markAsRead(Context context) {
        List<Message> unread = getUnreadMessages(context);
        for (Message message : unread) {
            // The status is stored as the enum's ordinal, so the order of Message.Status constants
            // is part of the stored data.
            message.setStatus(Message.Status.READ.ordinal());
        }
        // Nothing is written when nothing is unread; the server is not told here, unlike in
        // updateMessages.
        if (!unread.isEmpty()) {
            daoSession.getMessageDao().updateInTx(unread);
        }
    }

    /** The last count messages, newest first. */
    public List<Message> getLastMessages(Context context, int count) {
        checkSession();
        // Ordered by date and then row id, both descending, so messages with the same date come
        // latest-inserted first; the result is a copy.
        return new ArrayList<>(daoSession.getMessageDao().queryBuilder()
                .where(MessageDao.Properties.ConversationId.eq(id))
                .orderDesc(MessageDao.Properties.Date, MessageDao.Properties.Id).limit(count).list());
    }

    public static Conversation findById(Context context, String conversationId) {
        // greenDAO's unique() gives null when no row matches and throws when more than one does.
        return DatabaseManager.getInstance(context).getConversationDao().queryBuilder()
                .where(ConversationDao.Properties.ConversationId.eq(conversationId)).unique();
    }

    public static List<Conversation> findByIds(List<String> conversationIds) {
        return DatabaseManager.getInstance().getConversationDao().queryBuilder()
                .where(ConversationDao.Properties.ConversationId.in(conversationIds)).list();
    }

    /** Conversations with a last message, newest first; none once the user has signed out (no database then). */
    public static List<Conversation> getRecentConversations(Context context, int count) {
        // Without an auth token the database is not opened and the list is empty.
        if (com.renrofen.sdk.authentication.AuthHelper.getAuthToken(context) == null) {
            return new ArrayList<>();
        }
        ConversationDao dao = DatabaseManager.getInstance(context).getConversationDao();
        // Rows with no last message are left out.
        List<Conversation> all = dao.queryBuilder().where(ConversationDao.Properties.LastMessageId.isNotNull()).list();
        // Sorted in memory by each last message's date, newest first, since the date is in the
        // message table; getLastMessage loads each message.
        java.util.Collections.sort(all, (a, b) -> {
            Date da = a.getLastMessage() == null ? null : a.getLastMessage().getDate();
            Date db = b.getLastMessage() == null ? null : b.getLastMessage().getDate();
            if (da == null || db == null) {
                // Missing dates sort last: a null date against a dated b returns 1, a dated a
                // against a null b returns -1, and two nulls are equal.
                return da == null ? (db == null ? 0 : 1) : -1;
            }
            return db.compareTo(da);
        });
        // The sublist is copied so the result is not a view over the full list.
        return all.size() > count ? new ArrayList<>(all.subList(0, count)) : all;
    }

    public static List<Conversation> getUnreadConversations(Context context, int count) {
        List<Conversation> unread = new ArrayList<>();
        // Walks all recent conversations in order, so the result stays newest first; blocked ones
        // are skipped even when unread.
        for (Conversation conversation : getRecentConversations(context, Integer.MAX_VALUE)) {
            if (!conversation.isRead(context) && !conversation.isBlocked()) {
                unread.add(conversation);
                if (unread.size() == count) {
                    break;
                }
            }
        }
        return unread;
    }

    /** Stores a new conversation with the given participants (the user is added). */
    public static Conversation create(Context context, List<Contact> contacts, String conversationId, String title) {
        DaoSession session = DatabaseManager.getInstance(context).getDaoSession();
        // Inserted first so it has the row id that setContacts links members to; greenDAO's insert
        // also attaches it to the session, which setContacts needs.
        Conversation conversation = new Conversation(null, conversationId, title, null, null, null, null, false);
        session.getConversationDao().insert(conversation);
        List<Contact> all = new ArrayList<>(contacts);
        CurrentUser user = CurrentUser.getCurrentUser();
        // The user's own contact is added so the members include the user, as isGroup and
        // getParticipantContacts expect; contains uses Contact's equals, so a user already in the
        // list is not added twice.
        if (user != null && user.getUserId() != null) {
            Contact me = Contact.forUserId(session.getContactDao(), String.valueOf(user.getUserId()));
            if (me != null && !all.contains(me)) {
                all.add(me);
            }
        }
        conversation.setContacts(context, all);
        return conversation;
    }

    /** Result of applying one synced conversation: the row and the messages it received. */
    public static class SyncResult {
        /**
         * Fixed at construction; the message list holds only the messages the sync inserted, not
         * the ones it updated.
         */
        private final Conversation conversation;
        private final List<Message> messages;

        SyncResult(Conversation conversation, List<Message> messages) {
            this.conversation = conversation;
            this.messages = messages;
        }

        public Conversation getConversation() {
            return conversation;
        }

        public List<Message> getMessages() {
            return messages;
        }
    }

    /**
     * Parses a UTC timestamp with an optional fraction, falling back to the current time.
     */
    static Date parseTimestamp(String timestamp) {
        if (timestamp == null) {
            return new Date();
        }
        // SimpleDateFormat reads S as a millisecond count, so ".123456Z" would add 123456 ms, over
        // two minutes. The regex keeps the first three digits, giving ".123Z".
        timestamp = timestamp.replaceFirst("(\\.\\d{3})\\d+Z$", "$1Z");
        // Patterns are tried in order and the first that parses wins; a timestamp without a
        // fraction falls through to the last one.
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            // The Z is matched as a literal, so the zone is set to UTC explicitly; otherwise the
            // device zone would apply.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return format.parse(timestamp);
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        // An unparseable timestamp, like a null one, yields the current time, so callers always
        // get a date.
        return new Date();
    }

    /**
     * Applies a conversation from a sync: creates it when new, refreshes title, participants,
     * blocked and muted state, and stores messages it does not hold yet (by message id or local id).
     */
    public static SyncResult createOrUpdate(Context context, DaoSession session, ConversationData data, boolean forceRefresh, boolean notifyUser) {
        ConversationDao dao = session.getConversationDao();
        // Looked up by server id; a conversation new to this device gets a row, inserted at once
        // so members and messages can point at its id.
        Conversation conversation = dao.queryBuilder().where(ConversationDao.Properties.ConversationId.eq(data.getConversationId())).unique();
        if (conversation == null) {
            conversation = new Conversation(null, data.getConversationId(), null, null, null, null, null, false);
            dao.insert(conversation);
        }
        if (data.isCustomTitle() || forceRefresh) {
            // A forced refresh without a custom title clears the stored title, so
            // getTitle(Context) builds one from the participants.
            conversation.setTitle(data.isCustomTitle() ? data.getTitle() : null);
        }
        // Participants are replaced only on a forced refresh or when none are stored; null
        // recipients leave them as they are. Recipients whose contact sync gives null are dropped.
        if (data.getRecipients() != null && (forceRefresh || conversation.getMembers().isEmpty())) {
            List<Contact> contacts = new ArrayList<>();
            for (RemoteUser user : data.getRecipients()) {
                Contact contact = user.syncContact(session.getContactDao());
                if (contact != null) {
                    contacts.add(contact);
                }
            }
            conversation.setContacts(context, contacts);
        }
        // Blocked, archived and muted state are overwritten on every sync, forced or not.
        conversation.setBlocked(context, data.isBlocked());
        ConversationProperty property = conversation.getProperties();
        property.setArchived(data.isHidden());
        // no muted_until: the conversation is not muted (an unmute clears it)
        property.setMuted(data.getMutedUntil() != null);
        property.setTimestamp(data.getMutedUntil() != null ? parseTimestamp(data.getMutedUntil()) : null);
        session.getConversationPropertyDao().update(property);

        List<Message> received = new ArrayList<>();
        if (data.getMessages() != null) {
            MessageDao messageDao = session.getMessageDao();
            for (MessageItem item : data.getMessages()) {
                // Matched first by server message id, then by local id. A message sent from here
                // is stored with its local id and no server id, so the server's copy finds it
                // through the local id and gives it its server id below.
                Message message = messageDao.queryBuilder().where(MessageDao.Properties.MessageId.eq(item.getMessageId())).unique();
                if (message == null && item.getLocal() != null) {
                    message = messageDao.queryBuilder().where(MessageDao.Properties.LocalId.eq(item.getLocal())).unique();
                }
                boolean isNew = message == null;
                if (isNew) {
                    message = new Message();
                    message.setConversationId(conversation.getId());
                    message.setLocalId(item.getLocal());
                    // Only new messages get RECEIVED; an existing message keeps its status, such
                    // as PENDING or READ.
                    message.setStatus(Message.Status.RECEIVED.ordinal());
                }
                message.setMessageId(item.getMessageId());
                // The server's timestamp replaces the date of existing messages too.
                message.setDate(parseTimestamp(item.getTimestamp()));
                if (item.getContent() != null) {
                    message.setBody(item.getContent().getBody());
                }
                if (item.getRemote() != null) {
                    Contact sender = item.getRemote().syncContact(session.getContactDao());
                    // A remote whose contact sync gives null clears the sender.
                    message.setSenderId(sender == null ? null : sender.getId());
                }
                // A call row is only created for a new message, so syncing the same message again
                // adds no second call.
                if (isNew && item.getContent() != null && item.getContent().getCall() != null) {
                    // The call's type is one of Call.TYPE_*, its status the duration in seconds.
                    Call call = new Call(null, Integer.valueOf(item.getContent().getCall().getType()),
                            String.valueOf(item.getContent().getCall().getDuration()));
                    session.getCallDao().insert(call);
                    message.setCallId(call.getId());
                }
                if (isNew) {
                    // Inserted before its attachments so they can carry its row id; only new
                    // messages go into the result.
                    messageDao.insert(message);
                    received.add(message);
                    if (item.getContent() != null && item.getContent().getAttachments() != null) {
                        // A received file (a voicemail's audio ...) is served under its name, a sticker (named by its id) under "sticker_" and its id.
                        for (com.renrofen.textme3.api.model.AttachmentInfo info : item.getContent().getAttachments()) {
                            session.getAttachmentDao().insert(new Attachment(null, info.getName(), null, message.getId(), info.getType(),
                                    com.renrofen.sdk.api.network.ApiClientFactory.getBaseUrl(context) + "/api/attachment/download/" + ("sticker".equals(info.getType()) ? "sticker_" : "") + info.getName() + "/",
                                    null, null, info.getName(), null, null, null, Attachment.UPLOADED, null));
                        }
                    }
                } else {
                    messageDao.update(message);
                }
                Message last = conversation.getLastMessage();
                // A message with the same date as the current last one also replaces it. Example:
                // last message at time t, incoming at t, it becomes last; incoming before t, the
                // old one stays.
                if (last == null || last.getDate() == null || !message.getDate().before(last.getDate())) {
                    conversation.setLastMessage(message);
                }
            }
            // The cached list is dropped because rows were added or changed.
            conversation.resetMessages();
        }
        // One update writes the title and the last message id set above.
        dao.update(conversation);
        return new SyncResult(conversation, received);
    }

    /** Deletes the given messages of this conversation (all of them when null), here and on the server. */
    public void deleteMessages(Context context, List<Message> toDelete) {
        checkSession();
        // Null means all messages, copied because the cached list is reset at the end.
        List<Message> list = toDelete == null ? new ArrayList<>(getMessages()) : toDelete;
        // The server is told of DELETED before the rows go; only messages with a server id are
        // sent.
        updateMessages(context, list, Message.Status.DELETED, 0, -1);
        for (Message message : list) {
            daoSession.getAttachmentDao().deleteInTx(message.getAttachments());
        }
        daoSession.getMessageDao().deleteInTx(list);
        // When the last message was among the deleted, the newest remaining one is found by a
        // query (the deleted rows no longer count) and stored; none left gives null.
        if (lastMessageId != null) {
            for (Message message : list) {
                if (lastMessageId.equals(message.getId())) {
                    List<Message> remaining = getLastMessages(context, 1);
                    setLastMessage(remaining.isEmpty() ? null : remaining.get(0));
                    myDao.update(this);
                    break;
                }
            }
        }
        resetMessages();
    }

    /** The call log's form: deletes the messages under a progress dialog showing progressMessageRes; nothing reads the fourth argument (the call log passes 3). */
    public void deleteMessages(Context context, List<Message> toDelete, int progressMessageRes, int source) {
        // The dialog is shown before the deletion and dismissed after it, with the same tag on the
        // same bus.
        TextMeUp.getAdBus().post(new com.renrofen.sdk.config.ProgressDialogConfiguration("Conversation").setProgressMessageId(progressMessageRes));
        deleteMessages(context, toDelete);
        TextMeUp.getAdBus().post(new com.renrofen.sdk.config.ProgressDialogConfiguration("Conversation").dismiss());
        // The call log reads what is left.
        TextMeUp.getEventBus().post(new com.renrofen.textme3.model.ReloadConversationsEvent());
    }

    public void deleteMessages(Context context) {
        deleteMessages(context, null);
    }

    /** The directory of this conversation's wallpaper picture, created when missing. */
    public java.io.File getPictureDirectory(Context context) {
        java.io.File dir = new java.io.File(com.renrofen.textme3.http.AppDirectories.getWallpaperPath(context), conversationId);
        // Creates the directory on demand, so the returned path exists when mkdirs succeeds.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Deletes this conversation's wallpaper picture. */
    public void deletePicture(Context context) {
        // listFiles gives null when the directory cannot be read; only files directly inside are
        // deleted and the directory stays.
        java.io.File[] files = getPictureDirectory(context).listFiles();
        if (files != null) {
            for (java.io.File file : files) {
                file.delete();
            }
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        checkSession();
        // Removes the member rows with the conversation row; messages stay, and delete(Context)
        // removes them first.
        daoSession.getConversationParticipantDao().deleteInTx(getMembers());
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
        // Both fields are set together by __setDaoSession.
        if (myDao == null || daoSession == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }


    /** The color of the user's number this conversation goes through, else the app's default. */
    public com.renrofen.sdk.util.ColorSet getColorSet() {
        // Tested first so a detached conversation gets the default colors instead of
        // checkSession's exception.
        PhoneNumber number = phoneNumberId == null || daoSession == null ? null : getPhoneNumber();
        return number != null ? number.getColorSet() : com.renrofen.sdk.util.ColorSet.getDefault();
    }

    public com.renrofen.sdk.util.ColorSet getColorTheme() {
        return getColorSet();
    }


    /** The other side of the conversation (its first participant other than the user). */
    public Contact getRecipient(Context context) {
        return getContact(context);
    }

    public Contact getContact() {
        return getContact(com.renrofen.textme3.TextMeUp.getAppContext());
    }

    public Contact getRecipient() {
        return getContact(com.renrofen.textme3.TextMeUp.getAppContext());
    }

    /** The user's number the conversation goes through. */
    public PhoneNumber getFromNumber() {
        return getPhoneNumber();
    }

    /** The contact a call of this conversation goes to. */
    public Contact getCallee(Context context) {
        return getContact(context);
    }

    /** A conversation whose row is gone from the database. */
    public boolean isDeleted() {
        // True for an unsaved or detached instance without a query; otherwise a load checks that
        // the row still exists.
        return id == null || daoSession == null || daoSession.getConversationDao().load(id) == null;
    }

    /** A full sync of this conversation starts: it is not in sync until the response is applied. */
    public void markFullSync() {
        synced = false;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public List<Contact> getGroupMembers(Context context) {
        return getParticipantContacts(context);
    }

    public com.renrofen.sdk.util.ColorSet getUIColor() {
        return getColorSet();
    }

    public String getPendingSyncId() {
        return pendingSyncId;
    }

    public void setPendingSyncId(String pendingSyncId) {
        this.pendingSyncId = pendingSyncId;
    }

    /** This conversation's wallpaper, in the account's wallpaper directory, named by its id. */
    public java.io.File getWallpaperFile(Context context) {
        return new java.io.File(com.renrofen.textme3.http.AppDirectories.getWallpaperPath(context), conversationId);
    }

    public void toggleBlock(Context context) {
        setBlocked(context, !isBlocked());
        // Sends the state after the toggle, read back through isBlocked.
        sendSetting(context, com.renrofen.textme3.api.request.ConversationSettingsRequest.ConversationSetting.blocked, isBlocked(), null);
    }

    /** Tells the server of a setting changed here (blocked and hidden send enabled, the others extra). */
    public void sendSetting(Context context, com.renrofen.textme3.api.request.ConversationSettingsRequest.ConversationSetting setting, boolean enabled, String extra) {
        // The request is dispatched with the call bus, where its result is posted.
        com.renrofen.textme3.api.conversation.ApiRequests.dispatch(new com.renrofen.textme3.api.request.ConversationSettingsRequest(context, TextMeUp.getCallBus())
                .setConversationId(conversationId).setSetting(setting).setEnabled(enabled).setExtra(extra));
    }

    public void markAsRead() {
        markAsRead(TextMeUp.getInstance().getApplicationContext());
    }

    /** The stored conversation with that id, else a new one with these participants. */
    public static Conversation findOrCreate(Context context, List<Contact> contacts, String conversationId, String title) {
        Conversation found = conversationId != null ? findById(context, conversationId) : null;
        // Without a server id nothing is looked up and a new conversation is always created.
        return found != null ? found : create(context, contacts, conversationId, title);
    }

    /**
     * Stores a new outgoing message (pending, from the user) with its optional attachment, makes
     * it the last message, and sends it.
     */
    public Message createMessage(Context context, String text, Attachment attachment) {
        DaoSession session = DatabaseManager.getInstance(context).getDaoSession();
        Message message = new Message(null, null, java.util.UUID.randomUUID().toString(), new Date(),
                Message.Status.PENDING.ordinal(), text, id, null, null);
        CurrentUser user = CurrentUser.getCurrentUser();
        if (user != null) {
            // The sender is the user's contact; with no current user the sender is left unset.
            message.setSenderId(user.getContact(context).getId());
        }
        // Inserted before the attachment so the attachment can carry the message's row id.
        session.getMessageDao().insert(message);
        if (attachment != null) {
            attachment.setMessageId(message.getId());
            // The upload queue knows the attachment by its local id: the message's, unless it has one
            if (attachment.getLocalId() == null) {
                attachment.setLocalId(message.getLocalId());
            }
            // insertOrReplace because the attachment may already have a row.
            session.getAttachmentDao().insertOrReplace(attachment);
        }
        setLastMessage(message);
        // The new last message id is stored before sending.
        session.getConversationDao().update(this);
        send(context, message, attachment);
        return message;
    }

    public Message sendMessage(Context context, String text, Attachment attachment) {
        return createMessage(context, text, attachment);
    }

    /** Puts a failed message back to pending and sends it again. */
    public Message resendMessage(Context context, Message message) {
        message.markPending();
        List<Attachment> attachments = message.getAttachments();
        // Only the first attachment is sent again.
        send(context, message, attachments.isEmpty() ? null : attachments.get(0));
        return message;
    }

    /**
     * Sends through the app's message request: to this conversation when the server knows it, else
     * to its participants (username, or number). The answer comes on the event bus.
     */
    private void send(final Context context, final Message message, final Attachment attachment) {
        com.renrofen.textme3.api.conversation.request.OutgoingMessage request =
                new com.renrofen.textme3.api.conversation.request.OutgoingMessage(context, TextMeUp.getEventBus());
        com.renrofen.textme3.api.request.MessageContent content = new com.renrofen.textme3.api.request.MessageContent();
        content.setBody(message.getBody());
        if (attachment != null) {
            content.setAttachment(attachment);
        }
        request.setContent(content);
        if (conversationId != null) {
            // A conversation the server knows is addressed by its id alone.
            request.setConversationIds(new ArrayList<>(java.util.Collections.singletonList(conversationId)));
        } else {
            List<String> recipients = new ArrayList<>();
            for (Contact contact : getParticipantContacts(context)) {
                // Each participant is addressed by username when it has one, else by phone number.
                recipients.add(contact.getUserName() != null ? contact.getUserName() : contact.getPhoneNumber());
            }
            request.setRecipients(recipients);
        }
        // The local id goes into uuids, which ties the server's answer back to this message.
        request.setUuids(new ArrayList<>(java.util.Collections.singletonList(message.getLocalId())));
        if (phoneNumberId != null) {
            // The user's number chosen for this conversation travels with the request; without one
            // it is not set.
            request.setPhoneNumber(getPhoneNumber());
        }
        if (attachment != null && attachment.needsUpload()) {
            // The message waits in the activity's queue while the file goes up (an upload URL, then its
            // data).
            request.setAttachment(attachment);
            TextMeUp.getCallBus().post(new com.renrofen.textme3.api.conversation.request.MessageWaitingForUploadEvent(request));
            TextMeUp.getCallBus().post(new com.renrofen.textme3.api.attachment.request.AttachmentRequest(context, TextMeUp.getCallBus(), attachment));
            // In this case the message request is not sent from here.
            return;
        }
        com.renrofen.textme3.api.conversation.ApiRequests.sendMessage2(request);
    }

    /** A conversation changed on the server: its latest state is fetched and stored. */
    public static void applyBackEndUpdate(Context context, ConversationDao dao,
                                          com.renrofen.textme3.api.conversation.response.ConversationUpdatedEvent event) {
        // Any change leads to a full sync rather than applying the event itself.
        syncFromServer(context);
    }

    public static void applyBackEndUpdate(Context context, DaoSession session,
                                          com.renrofen.textme3.api.conversation.response.ConversationUpdateEvent event) {
        syncFromServer(context);
    }

    /** Fetches the conversations through the app's sync request, stores them, and has the screens reload. */
    private static void syncFromServer(final Context context) {
        com.renrofen.textme3.api.conversation.ApiRequests.syncMessages2(new com.renrofen.textme3.api.request.ConversationListRequest(context,
                new com.renrofen.sdk.api.network.ApiCallback<com.renrofen.textme3.api.model.SyncResponse>() {
                    @Override
                    public void onSuccess(com.renrofen.textme3.api.model.SyncResponse response) {
                        // The session is fetched when the answer arrives.
                        DaoSession session = DatabaseManager.getInstance(context).getDaoSession();
                        if (response.getEvents() != null && response.getEvents().getConversations() != null) {
                            for (ConversationData data : response.getEvents().getConversations()) {
                                // forceRefresh true, so titles and participants take the server's
                                // values; notifyUser false.
                                createOrUpdate(context, session, data, true, false);
                            }
                        }
                        // Posted once, after every conversation is stored, so screens reload once
                        // per sync.
                        TextMeUp.getCallBus().post(new com.renrofen.textme3.model.ReloadConversationsEvent());
                    }

                    @Override
                    public void onError(com.renrofen.sdk.api.network.ApiError apiError) {
                        // On failure only a log line is written; nothing is stored and no reload
                        // is posted.
                        android.util.Log.e("Conversation", "sync failed " + (apiError != null ? apiError.getMessage() : ""));
                    }
                }));
    }

    /** What the conversation's number allows; null when it has no number. */
    public Capabilities getCapabilities() {
        PhoneNumber number = getPhoneNumber();
        // Only an explicit FALSE turns texting or calling off; null counts as allowed.
        return number == null ? null : new Capabilities(!Boolean.FALSE.equals(number.getTextingEnabled()),
                !Boolean.FALSE.equals(number.getCallingEnabled()));
    }

    public static class Capabilities {
        private final boolean text;
        private final boolean call;

        /**
         * Package-private, so outside callers get instances only from getCapabilities.
         */
        Capabilities(boolean text, boolean call) {
            this.text = text;
            this.call = call;
        }

        public boolean canText() {
            return text;
        }

        public boolean canCall() {
            return call;
        }
    }

    /**
     * Gives the messages a new status here and tells the server (message id to conversation id);
     * attempt is the request's count. unreadCount -1 keeps the unread count the request reads itself.
     */
    public void updateMessages(Context context, List<Message> messages, Message.Status status, int attempt, long unreadCount) {
        java.util.HashMap<String, String> ids = new java.util.HashMap<>();
        // Every message gets the new status and is stored, whether or not it has a server id.
        for (Message message : messages) {
            message.setStatus(status);
            if (message.getMessageId() != null) {
                // Keyed by server message id, so an id repeated in the list is sent once.
                ids.put(message.getMessageId(), conversationId);
            }
        }
        DatabaseManager.getInstance(context).getDaoSession().getMessageDao().updateInTx(messages);
        // No request when no message has a server id, for example when all are still pending.
        if (!ids.isEmpty()) {
            com.renrofen.textme3.api.request.MessageStatusRequest request =
                    new com.renrofen.textme3.api.request.MessageStatusRequest(context, TextMeUp.getEventBus());
            request.setDeviceUid(com.renrofen.sdk.util.device.DeviceHelper.getDeviceId(context));
            request.setMessageIds(ids);
            request.setMessageStatus(status);
            request.setConversation(this);
            // attempt goes into the request's count.
            request.setCount(attempt);
            com.renrofen.textme3.api.conversation.ApiRequests.updateMessages2(request);
        }
    }

    public void updateMessagesStatus(Context context, List<Message> messages, Message.Status status, int attempt, long unreadCount) {
        updateMessages(context, messages, status, attempt, unreadCount);
    }

    /** The name the server gave the conversation, null when it has none. */
    public String getName() {
        return title;
    }

    public String getDisplayName(Context context) {
        return getTitle(context);
    }

    public long getUnreadCount(Context context) {
        return getUnreadMessages(context).size();
    }

    private static SharedPreferences pinnedPreferences(Context context) {
        // Pin state uses its own preferences file keyed by server conversation id, like block
        // state.
        return context.getSharedPreferences("pinned_conversations", Context.MODE_PRIVATE);
    }

    public boolean isPinned() {
        return conversationId != null && pinnedPreferences(TextMeUp.getInstance().getApplicationContext()).getBoolean(conversationId, false);
    }

    public void setPinned(Context context, boolean pinned) {
        pinnedPreferences(context).edit().putBoolean(conversationId, pinned).apply();
    }

    /** Blocks the conversation, or unblocks a blocked one; from names the screen for the analytics. */
    public void block(Context context, String from) {
        // The new state is computed once, so the stored value, the server setting and the
        // analytics event agree.
        boolean blocked = !isBlocked();
        setBlocked(context, blocked);
        sendSetting(context, com.renrofen.textme3.api.request.ConversationSettingsRequest.ConversationSetting.blocked, blocked, null);
        TextMeUp.getAdBus().post(new com.renrofen.textme3.model.AnalyticsEvent2(blocked ? "block" : "unblock").putString("from", from));
    }

    /** Removes the conversation with its messages from this device; the server hides it. */
    public void delete(Context context) {
        // Messages go first (the server is told of their deletion), then the row; the server then
        // hides the conversation and the screens reload.
        deleteMessages(context);
        myDao.delete(this);
        sendSetting(context, com.renrofen.textme3.api.request.ConversationSettingsRequest.ConversationSetting.hidden, true, null);
        TextMeUp.getEventBus().post(new com.renrofen.textme3.model.ReloadConversationsEvent());
    }

    /**
     * Deletes the given messages under a progress dialog showing progressMessageRes; the
     * conversation goes too when no message is left.
     */
    public void deleteConversation(Context context, List<Message> toDelete, int progressMessageRes) {
        String tag = "Conversation";
        TextMeUp.getAdBus().post(new com.renrofen.sdk.config.ProgressDialogConfiguration(tag).setProgressMessageId(progressMessageRes));
        deleteMessages(context, toDelete);
        // Queries again, since deleteMessages reset the cached list; deleting only some messages
        // keeps the conversation when others remain.
        if (getMessages().isEmpty()) {
            myDao.delete(this);
        }
        // The call log and the inbox read the rest again.
        TextMeUp.getEventBus().post(new com.renrofen.textme3.model.ReloadConversationsEvent());
        TextMeUp.getAdBus().post(new com.renrofen.sdk.config.ProgressDialogConfiguration(tag).dismiss());
    }

    /** A conversation travels as its row id: the receiving screen loads it again (the inbox's long-press sheet). */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Only the row id is written; nothing else travels in the parcel.
        dest.writeLong(id);
    }

    public static final android.os.Parcelable.Creator<Conversation> CREATOR = new android.os.Parcelable.Creator<Conversation>() {
        @Override
        public Conversation createFromParcel(android.os.Parcel in) {
            // Loads the row by the id read back, through the app's DAO; greenDAO's load gives null
            // when the row is gone.
            return DatabaseManager.getInstance(TextMeUp.getAppContext()).getConversationDao().load(in.readLong());
        }

        @Override
        public Conversation[] newArray(int size) {
            return new Conversation[size];
        }
    };
}
