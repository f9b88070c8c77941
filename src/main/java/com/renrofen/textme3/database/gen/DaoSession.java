/*
 * Gives one session its own set of DAOs over a shared database. Each DaoConfig from the master's
 * map is cloned and given a fresh identity scope of the requested type, so entity caches are kept
 * per session and not shared through the master. The DAOs are built on those cloned configs with
 * this session passed in. Each entity class is then mapped to its DAO, so the base session's
 * generic entity calls can find the right one. clearIdentityScopes empties every one of those
 * per-session caches.
 */
package com.renrofen.textme3.database.gen;

import android.database.sqlite.SQLiteDatabase;

import com.renrofen.textme3.session.CurrentUser;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * The configs are kept as fields, and not only inside the DAOs, so clearIdentityScopes can
     * reach each identity scope.
     */
    private final DaoConfig userDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig conversationPropertyDaoConfig;
    private final DaoConfig conversationDaoConfig;
    private final DaoConfig contactDaoConfig;
    private final DaoConfig conversationParticipantDaoConfig;
    private final DaoConfig phoneNumberDaoConfig;
    private final DaoConfig attachmentDaoConfig;
    private final DaoConfig stickersPackageDaoConfig;
    private final DaoConfig stickersDaoConfig;
    private final DaoConfig callDaoConfig;

    private final UserDao userDao;
    private final MessageDao messageDao;
    private final ConversationPropertyDao conversationPropertyDao;
    private final ConversationDao conversationDao;
    private final ContactDao contactDao;
    private final ConversationParticipantDao conversationParticipantDao;
    private final PhoneNumberDao phoneNumberDao;
    private final AttachmentDao attachmentDao;
    private final StickersPackageDao stickersPackageDao;
    private final StickersDao stickersDao;
    private final CallDao callDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning comes before initIdentityScope so the new scope is set on this session's copy
        // and the master's shared config is left untouched. A DAO class missing from the map would
        // make get return null and the clone call throw.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        conversationPropertyDaoConfig = daoConfigMap.get(ConversationPropertyDao.class).clone();
        conversationPropertyDaoConfig.initIdentityScope(type);

        conversationDaoConfig = daoConfigMap.get(ConversationDao.class).clone();
        conversationDaoConfig.initIdentityScope(type);

        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(type);

        conversationParticipantDaoConfig = daoConfigMap.get(ConversationParticipantDao.class).clone();
        conversationParticipantDaoConfig.initIdentityScope(type);

        phoneNumberDaoConfig = daoConfigMap.get(PhoneNumberDao.class).clone();
        phoneNumberDaoConfig.initIdentityScope(type);

        attachmentDaoConfig = daoConfigMap.get(AttachmentDao.class).clone();
        attachmentDaoConfig.initIdentityScope(type);

        stickersPackageDaoConfig = daoConfigMap.get(StickersPackageDao.class).clone();
        stickersPackageDaoConfig.initIdentityScope(type);

        stickersDaoConfig = daoConfigMap.get(StickersDao.class).clone();
        stickersDaoConfig.initIdentityScope(type);

        callDaoConfig = daoConfigMap.get(CallDao.class).clone();
        callDaoConfig.initIdentityScope(type);

        // The DAOs are created only after all configs have their scopes, and each one gets this
        // session so it can resolve relations through the other DAOs.
        userDao = new UserDao(userDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        conversationPropertyDao = new ConversationPropertyDao(conversationPropertyDaoConfig, this);
        conversationDao = new ConversationDao(conversationDaoConfig, this);
        contactDao = new ContactDao(contactDaoConfig, this);
        conversationParticipantDao = new ConversationParticipantDao(conversationParticipantDaoConfig, this);
        phoneNumberDao = new PhoneNumberDao(phoneNumberDaoConfig, this);
        attachmentDao = new AttachmentDao(attachmentDaoConfig, this);
        stickersPackageDao = new StickersPackageDao(stickersPackageDaoConfig, this);
        stickersDao = new StickersDao(stickersDaoConfig, this);
        callDao = new CallDao(callDaoConfig, this);

        // registerDao keys each DAO by the entity class the base session looks up for entity-level
        // calls. The user table is reached through CurrentUser and the participant table through
        // GroupMember, so objects of other classes cannot use those DAOs through the session.
        registerDao(CurrentUser.class, userDao);
        registerDao(Message.class, messageDao);
        registerDao(ConversationProperty.class, conversationPropertyDao);
        registerDao(Conversation.class, conversationDao);
        registerDao(Contact.class, contactDao);
        registerDao(GroupMember.class, conversationParticipantDao);
        registerDao(PhoneNumber.class, phoneNumberDao);
        registerDao(Attachment.class, attachmentDao);
        registerDao(StickersPackage.class, stickersPackageDao);
        registerDao(Sticker.class, stickersDao);
        registerDao(Call.class, callDao);
    }
    
    /**
     * Emptying the scopes makes later loads read rows from the database again. Entities that
     * callers already hold are not changed; they are simply no longer the instances that loads
     * return.
     */
    public void clearIdentityScopes() {
        userDaoConfig.getIdentityScope().clear();
        messageDaoConfig.getIdentityScope().clear();
        conversationPropertyDaoConfig.getIdentityScope().clear();
        conversationDaoConfig.getIdentityScope().clear();
        contactDaoConfig.getIdentityScope().clear();
        conversationParticipantDaoConfig.getIdentityScope().clear();
        phoneNumberDaoConfig.getIdentityScope().clear();
        attachmentDaoConfig.getIdentityScope().clear();
        stickersPackageDaoConfig.getIdentityScope().clear();
        stickersDaoConfig.getIdentityScope().clear();
        callDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the single DAO built in the constructor, so it is the same instance for
     * the whole life of the session.
     */
    public UserDao getUserDao() {
        return userDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public ConversationPropertyDao getConversationPropertyDao() {
        return conversationPropertyDao;
    }

    public ConversationDao getConversationDao() {
        return conversationDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public ConversationParticipantDao getConversationParticipantDao() {
        return conversationParticipantDao;
    }

    public PhoneNumberDao getPhoneNumberDao() {
        return phoneNumberDao;
    }

    public AttachmentDao getAttachmentDao() {
        return attachmentDao;
    }

    public StickersPackageDao getStickersPackageDao() {
        return stickersPackageDao;
    }

    public StickersDao getStickersDao() {
        return stickersDao;
    }

    public CallDao getCallDao() {
        return callDao;
    }

}
