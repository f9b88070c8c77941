/*
 * Maps Conversation objects to rows of the CONVERSATION table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema. bindValues writes an entity's fields into a
 * prepared statement, and the two readEntity methods turn a cursor row back into fields, so column
 * positions 0 to 7 must agree across them, createTable and Properties. After an insert,
 * updateKeyAfterInsert copies the new row id into the entity, and attachEntity hands each entity
 * the session so its relations can resolve.
 */
package com.renrofen.textme3.database.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CONVERSATION".
 */
public class ConversationDao extends AbstractDao<Conversation, Long> {

    public static final String TABLENAME = "CONVERSATION";

    /**
     * Properties of entity Conversation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position used by the cursor reads, and the boolean
         * marks the primary key; Id is the only key, and ordinal 0 must stay in step with
         * createTable and readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property ConversationId = new Property(1, String.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property OriginNumber = new Property(3, String.class, "originNumber", false, "ORIGIN_NUMBER");
        public final static Property PhoneNumberId = new Property(4, Long.class, "phoneNumberId", false, "PHONE_NUMBER_ID");
        public final static Property PropertiesId = new Property(5, Long.class, "propertiesId", false, "PROPERTIES_ID");
        public final static Property LastMessageId = new Property(6, Long.class, "lastMessageId", false, "LAST_MESSAGE_ID");
        /**
         * Declared Boolean but stored in an INTEGER column as 1 or 0; see bindValues and
         * readEntity.
         */
        public final static Property HasCalls = new Property(7, Boolean.class, "hasCalls", false, "HAS_CALLS");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attachEntity then passes a null session to entities.
     */
    private DaoSession daoSession;

    public ConversationDao(DaoConfig config) {
        super(config);
    }

    public ConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // One prefix serves both the table and the index statement, so with ifNotExists a repeated
        // call skips both instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CONVERSATION' (" + //
                "'ID' INTEGER PRIMARY KEY," + // 0: id
                "'CONVERSATION_ID' TEXT," + // 1: conversationId
                "'TITLE' TEXT," + // 2: title
                "'ORIGIN_NUMBER' TEXT," + // 3: originNumber
                "'PHONE_NUMBER_ID' INTEGER," + // 4: phoneNumberId
                "'PROPERTIES_ID' INTEGER," + // 5: propertiesId
                "'LAST_MESSAGE_ID' INTEGER," + // 6: lastMessageId
                "'HAS_CALLS' INTEGER);"); // 7: hasCalls
        // Indexes the text conversation id for lookups by that column; it must run after the table
        // exists because it refers to it.
        db.execSQL("CREATE INDEX " + constraint + "IDX_CONVERSATION_CONVERSATION_ID ON CONVERSATION (CONVERSATION_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONVERSATION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Conversation entity) {
        // The statement is reused, and a null field skips its bind; without this clear that column
        // would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind positions are 1-based, one above the Property ordinal: id (ordinal 0) binds at
            // 1, and hasCalls (ordinal 7) binds at 8.
            stmt.bindLong(1, id);
        }

        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(2, conversationId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String originNumber = entity.getOriginNumber();
        if (originNumber != null) {
            stmt.bindString(4, originNumber);
        }

        Long phoneNumberId = entity.getPhoneNumberId();
        if (phoneNumberId != null) {
            stmt.bindLong(5, phoneNumberId);
        }

        Long propertiesId = entity.getPropertiesId();
        if (propertiesId != null) {
            stmt.bindLong(6, propertiesId);
        }

        Long lastMessageId = entity.getLastMessageId();
        if (lastMessageId != null) {
            stmt.bindLong(7, lastMessageId);
        }

        Boolean hasCalls = entity.getHasCalls();
        if (hasCalls != null) {
            // True becomes 1 and false 0, while null leaves the column NULL, so all three states
            // survive a round trip.
            stmt.bindLong(8, hasCalls ? 1L: 0L);
        }
    }

    @Override
    protected void attachEntity(Conversation entity) {
        super.attachEntity(entity);
        // Runs after the base class has registered the entity and gives it the session it needs to
        // resolve relations.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this entity's columns start partway into a wider cursor row; the key is
        // always the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Conversation readEntity(Cursor cursor, int offset) {
        // Arguments follow column order, and a NULL column becomes null rather than 0 or an empty
        // string; hasCalls reads any nonzero value as true, so 1 gives true, 0 false and NULL
        // null.
        Conversation entity = new Conversation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // conversationId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // originNumber
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // phoneNumberId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // propertiesId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // lastMessageId
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0 // hasCalls
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Conversation entity, int offset) {
        // Refreshes an existing instance in place with the same mapping as the constructor form,
        // overwriting every field, with null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setConversationId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOriginNumber(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhoneNumberId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setPropertiesId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setLastMessageId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setHasCalls(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Conversation entity, long rowId) {
        // ID is an INTEGER PRIMARY KEY, so it is the SQLite rowid; an entity inserted with a null
        // id that lands at rowId 5 has getId() return 5 afterwards.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Conversation entity) {
        // A null entity gives a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run updates against this table.
        return true;
    }

}
