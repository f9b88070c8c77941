/*
 * Maps GroupMember objects to the CONVERSATION_PARTICIPANT table, where each row links a
 * conversation id to a contact id. bindValues and readEntity share the column order _id,
 * CONVERSATION_ID, CONTACT_ID, which must match Properties and createTable. The session kept by
 * the two-argument constructor is given to each attached GroupMember so that its getContact can
 * load the Contact. _queryConversation_Members lists the rows for one conversation id.
 */
package com.renrofen.textme3.database.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CONVERSATION_PARTICIPANT".
 */
public class ConversationParticipantDao extends AbstractDao<GroupMember, Long> {

    public static final String TABLENAME = "CONVERSATION_PARTICIPANT";

    /**
     * Properties of entity GroupMember.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column here is named "_id", unlike "ID" in CONVERSATION, so raw SQL must use the
         * column name taken from the Property.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Typed Long and stored as INTEGER, unlike the TEXT CONVERSATION_ID column in
         * CONVERSATION.
         */
        public final static Property ConversationId = new Property(1, Long.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property ContactId = new Property(2, Long.class, "contactId", false, "CONTACT_ID");
    }

    private DaoSession daoSession;

    public ConversationParticipantDao(DaoConfig config) {
        super(config);
    }

    public ConversationParticipantDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Unlike CONVERSATION, no index is created on CONVERSATION_ID.
        db.execSQL("CREATE TABLE " + constraint + "'CONVERSATION_PARTICIPANT' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'CONVERSATION_ID' INTEGER," + // 1: conversationId
                "'CONTACT_ID' INTEGER);"); // 2: contactId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONVERSATION_PARTICIPANT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GroupMember entity) {
        // Clearing first makes null fields bind as NULL instead of keeping values from the
        // previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindLong(2, conversationId);
        }

        Long contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindLong(3, contactId);
        }
    }

    @Override
    protected void attachEntity(GroupMember entity) {
        super.attachEntity(entity);
        // The session is null if this DAO was built with the one-argument constructor, and
        // getContact then throws.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GroupMember readEntity(Cursor cursor, int offset) {
        GroupMember entity = new GroupMember( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // conversationId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // contactId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GroupMember entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setConversationId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setContactId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GroupMember entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GroupMember entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }


    /** Internal query to resolve a to-many relationship. */
    public java.util.List<GroupMember> _queryConversation_Members(Long conversationId) {
        de.greenrobot.dao.query.QueryBuilder<GroupMember> queryBuilder = queryBuilder();
        // The null given to eq only sets up a placeholder; setParameter below binds the real
        // value, so one query shape serves every conversation id.
        queryBuilder.where(Properties.ConversationId.eq(null));
        // forCurrentThread gives the calling thread its own query instance, so setting a parameter
        // on it does not disturb other threads.
        de.greenrobot.dao.query.Query<GroupMember> query = queryBuilder.build().forCurrentThread();
        // Index 0 is the first and only where condition; a null conversationId binds NULL, and in
        // SQL "= NULL" matches no row, so the list comes back empty.
        query.setParameter(0, conversationId);
        return query.list();
    }

}
