/*
 * Maps Call objects to rows of the CALL table through greenDAO's AbstractDao, with a Long key.
 * Unlike the other tables here, the key column is named ID rather than _id. As INTEGER PRIMARY KEY
 * it still aliases SQLite's rowid, so updateKeyAfterInsert receives the key. The order id, type,
 * status must match across createTable, bindValues and both readEntity methods.
 */
package com.renrofen.textme3.database.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CALL".
 */
public class CallDao extends AbstractDao<Call, Long> {

    public static final String TABLENAME = "CALL";

    /**
     * Properties of entity Call.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The column name ID must equal the one created in createTable, and the ordinals double as
         * the cursor offsets readEntity uses.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Type = new Property(1, Integer.class, "type", false, "TYPE");
        public final static Property Status = new Property(2, String.class, "status", false, "STATUS");
    }

    public CallDao(DaoConfig config) {
        super(config);
    }

    public CallDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true the statement gains IF NOT EXISTS, so running it on an existing
        // table does nothing.
        db.execSQL("CREATE TABLE " + constraint + "'CALL' (" + //
                "'ID' INTEGER PRIMARY KEY," + // 0: id
                "'TYPE' INTEGER," + // 1: type
                "'STATUS' TEXT);"); // 2: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CALL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Call entity) {
        // Null fields stay unbound, so bindings must be reset first. Otherwise a Call with a null
        // status, saved after one with "30", would be stored with "30".
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer type = entity.getType();
        if (type != null) {
            // The type code is widened to long, and index 2 is ordinal 1 plus one because SQLite
            // bindings are 1-based.
            stmt.bindLong(2, type);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(3, status);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Call readEntity(Cursor cursor, int offset) {
        // Columns offset, offset+1 and offset+2 become id, type and status. SQL NULL stays Java
        // null, so Call's type checks see a null type and return false.
        Call entity = new Call( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // status
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Call entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setStatus(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Call entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so a Call inserted without an id has
        // one afterwards.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Call entity) {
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

}
