/*
 * Holds one CONVERSATION_PARTICIPANT row and loads the Contact it points to when first asked.
 * ConversationParticipantDao fills the fields and calls __setDaoSession. getContact then uses that
 * session to load the Contact for contactId and caches it until contactId changes.
 */
package com.renrofen.textme3.database.gen;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "CONVERSATION_PARTICIPANT": one contact taking part in a conversation.
 */
public class GroupMember {

    private Long id;
    private Long conversationId;
    private Long contactId;

    public GroupMember() {
    }

    public GroupMember(Long id, Long conversationId, Long contactId) {
        this.id = id;
        this.conversationId = conversationId;
        this.contactId = contactId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getConversationId() {
        return conversationId;
    }

    public void setConversationId(Long conversationId) {
        this.conversationId = conversationId;
    }

    public Long getContactId() {
        return contactId;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    /** Used to resolve relations */
    private transient DaoSession daoSession;
    private transient ConversationParticipantDao myDao;
    private Contact contact;
    /**
     * Holds the contactId value the cached contact was loaded for; null means nothing has been
     * resolved yet.
     */
    private Long contact__resolvedKey;

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getConversationParticipantDao() : null;
    }

    /** To-one relationship, resolved on first access. */
    public Contact getContact() {
        Long key = this.contactId;
        // Reloads when nothing is resolved yet or contactId has changed: if it was resolved for 3
        // and setContactId(4) is called, the next call loads contact 4. With a null contactId the
        // check passes on every call, so a session is still required and null is returned.
        if (contact__resolvedKey == null || !contact__resolvedKey.equals(key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Contact loaded = key == null ? null : daoSession.getContactDao().load(key);
            // The load runs outside the lock; the lock only makes contact and its key change
            // together.
            synchronized (this) {
                contact = loaded;
                contact__resolvedKey = key;
            }
        }
        return contact;
    }

}
