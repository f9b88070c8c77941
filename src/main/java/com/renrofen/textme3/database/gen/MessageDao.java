/*
 * Maps Message objects to the MESSAGE table and back for greenDAO. Properties, the CREATE TABLE
 * column list, the bind indexes and the cursor offsets all share one order, with each bind index
 * equal to the property ordinal plus one. A new column must therefore be added to all four at the
 * same position. When built with a DaoSession, the DAO passes that session to every entity it
 * attaches, which is what lets Message resolve its relations.
 */
package com.renrofen.textme3.database.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE".
 */
public class MessageDao extends AbstractDao<Message, Long> {

    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal is the column position in both table and cursor; Id is the primary key, stored
         * as _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MessageId = new Property(1, String.class, "messageId", false, "MESSAGE_ID");
        public final static Property LocalId = new Property(2, String.class, "localId", false, "LOCAL_ID");
        public final static Property Date = new Property(3, java.util.Date.class, "date", false, "DATE");
        public final static Property Status = new Property(4, Integer.class, "status", false, "STATUS");
        public final static Property Body = new Property(5, String.class, "body", false, "BODY");
        public final static Property ConversationId = new Property(6, Long.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property SenderId = new Property(7, Long.class, "senderId", false, "SENDER_ID");
        public final static Property CallId = new Property(8, Long.class, "callId", false, "CALL_ID");
    }

    /**
     * Null when the single-argument constructor is used; entities attached then stay detached.
     */
    private DaoSession daoSession;

    public MessageDao(DaoConfig config) {
        super(config);
    }

    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix guards the table and each index, so calling with true on an existing
        // database changes nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MESSAGE' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'MESSAGE_ID' TEXT," + // 1: messageId
                "'LOCAL_ID' TEXT," + // 2: localId
                "'DATE' INTEGER," + // 3: date
                "'STATUS' INTEGER," + // 4: status
                "'BODY' TEXT," + // 5: body
                "'CONVERSATION_ID' INTEGER," + // 6: conversationId
                "'SENDER_ID' INTEGER," + // 7: senderId
                "'CALL_ID' INTEGER);"); // 8: callId
        // STATUS is indexed for the unread query's STATUS < READ filter and CONVERSATION_ID for
        // per-conversation lists.
        db.execSQL("CREATE INDEX " + constraint + "IDX_MESSAGE_CONVERSATION_ID ON MESSAGE (CONVERSATION_ID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MESSAGE_STATUS ON MESSAGE (STATUS);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MESSAGE_CALL_ID ON MESSAGE (CALL_ID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MESSAGE_LOCAL_ID ON MESSAGE (LOCAL_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MESSAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Message entity) {
        // Null fields are skipped and stay unbound, which SQLite reads as NULL. Clearing first
        // keeps values bound for a previous entity on this reused statement from leaking in.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, so an insert gets a fresh rowid.
            stmt.bindLong(1, id);
        }

        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(2, messageId);
        }

        String localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindString(3, localId);
        }

        java.util.Date date = entity.getDate();
        if (date != null) {
            // Dates are stored as epoch milliseconds.
            stmt.bindLong(4, date.getTime());
        }

        Integer status = entity.getStatus();
        if (status != null) {
            // Status is stored as the raw ordinal.
            stmt.bindLong(5, status);
        }

        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(6, body);
        }

        Long conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindLong(7, conversationId);
        }

        Long senderId = entity.getSenderId();
        if (senderId != null) {
            stmt.bindLong(8, senderId);
        }

        Long callId = entity.getCallId();
        if (callId != null) {
            stmt.bindLong(9, callId);
        }
    }

    @Override
    protected void attachEntity(Message entity) {
        super.attachEntity(entity);
        // Gives the entity the session, so its lazy relations and its update, delete and refresh
        // calls work.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // Offsets count from the given start so the row can sit inside a wider cursor; each NULL
        // column becomes a null field.
        Message entity = new Message( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // messageId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // localId
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // date
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // status
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // body
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // conversationId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // senderId
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // callId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        // Overwrites every column field of an existing instance; cached relations are left alone,
        // though getSender and getCall reload if their ids changed.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLocalId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setStatus(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setBody(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setConversationId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setSenderId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setCallId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Message entity, long rowId) {
        // Copies the SQLite rowid into the entity, so getId returns the new key after insert.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Message entity) {
        // A null entity has no key.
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
    public java.util.List<Message> _queryConversation_Messages(Long conversationId) {
        // Builds the query with a placeholder, then binds conversationId as parameter 0.
        // forCurrentThread returns an instance the calling thread may set parameters on. No
        // ordering is applied, so rows come back in database order.
        de.greenrobot.dao.query.QueryBuilder<Message> queryBuilder = queryBuilder();
        queryBuilder.where(Properties.ConversationId.eq(null));
        de.greenrobot.dao.query.Query<Message> query = queryBuilder.build().forCurrentThread();
        query.setParameter(0, conversationId);
        return query.list();
    }

}
