/*
 * Maps ConversationProperty objects, which hold a muted flag, a mute end time and an archived
 * flag, to the CONVERSATION_PROPERTY table. bindValues and readEntity share the column order _id,
 * MUTED, MUTED_UNTIL, ARCHIVED, with the booleans stored as 1 or 0 and the date stored as epoch
 * milliseconds. Unlike the other DAOs shown, it keeps no session and does not override
 * attachEntity, so these entities receive no session.
 */
package com.renrofen.textme3.database.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CONVERSATION_PROPERTY".
 */
public class ConversationPropertyDao extends AbstractDao<ConversationProperty, Long> {

    public static final String TABLENAME = "CONVERSATION_PROPERTY";

    /**
     * Properties of entity ConversationProperty.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Muted = new Property(1, Boolean.class, "muted", false, "MUTED");
        /**
         * The Java field is "timestamp" while the column is MUTED_UNTIL; queries go through this
         * Property, and the entity exposes the value through getTimestamp and setTimestamp.
         */
        public final static Property MutedUntil = new Property(2, java.util.Date.class, "timestamp", false, "MUTED_UNTIL");
        public final static Property Archived = new Property(3, Boolean.class, "archived", false, "ARCHIVED");
    }

    public ConversationPropertyDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session reaches only the base class; nothing here stores it.
     */
    public ConversationPropertyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MUTED_UNTIL is an INTEGER column that holds milliseconds since the epoch, written by
        // bindValues.
        db.execSQL("CREATE TABLE " + constraint + "'CONVERSATION_PROPERTY' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'MUTED' INTEGER," + // 1: muted
                "'MUTED_UNTIL' INTEGER," + // 2: timestamp
                "'ARCHIVED' INTEGER);"); // 3: archived
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONVERSATION_PROPERTY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ConversationProperty entity) {
        // Clearing first makes null fields bind as NULL instead of keeping the previous entity's
        // values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Boolean muted = entity.getMuted();
        if (muted != null) {
            // True becomes 1 and false 0; null leaves MUTED NULL.
            stmt.bindLong(2, muted ? 1L: 0L);
        }

        java.util.Date timestamp = entity.getTimestamp();
        if (timestamp != null) {
            // The Date is stored through getTime(), so new Date(1000) is written as 1000 and read
            // back by readEntity as new Date(1000).
            stmt.bindLong(3, timestamp.getTime());
        }

        Boolean archived = entity.getArchived();
        if (archived != null) {
            stmt.bindLong(4, archived ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ConversationProperty readEntity(Cursor cursor, int offset) {
        // muted and archived decode any nonzero value as true, and a NULL column stays null rather
        // than false.
        ConversationProperty entity = new ConversationProperty( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // muted
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // timestamp
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0 // archived
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ConversationProperty entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMuted(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        // Each refresh sets a new Date object, so a Date held from the previous value does not
        // change.
        entity.setTimestamp(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setArchived(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ConversationProperty entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so the rowid returned by the insert is the entity's key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ConversationProperty entity) {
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
