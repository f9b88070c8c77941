/*
 * Maps Sticker objects to rows of the STICKERS table for greenDAO's AbstractDao, which calls these
 * hooks when it inserts, loads, refreshes and updates entities. Every hook relies on the ordinals
 * in Properties: the cursor holds ordinal n at offset + n, and bindValues binds it as statement
 * parameter n + 1. The key is internalId on _id, and it is copied back from SQLite after an
 * insert. createTable and dropTable manage the schema, and _queryStickersPackage_Stickers lists
 * the stickers whose PACKAGE_INTERNAL_ID equals a package's key.
 */
package com.renrofen.textme3.database.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "STICKERS".
 */
public class StickersDao extends AbstractDao<Sticker, Long> {

    /**
     * createTable and dropTable spell the quoted table name themselves, so renaming the table
     * means changing all three places.
     */
    public static final String TABLENAME = "STICKERS";

    /**
     * Properties of entity Sticker.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal that fixes the cursor offset and the bind index; true
         * marks internalId as the primary key, stored in _id.
         */
        public final static Property InternalId = new Property(0, Long.class, "internalId", true, "_id");
        public final static Property StickerId = new Property(1, String.class, "stickerId", false, "STICKER_ID");
        public final static Property Status = new Property(2, String.class, "status", false, "STATUS");
        public final static Property Weight = new Property(3, Integer.class, "weight", false, "WEIGHT");
        public final static Property Version = new Property(4, Integer.class, "version", false, "VERSION");
        public final static Property Type = new Property(5, String.class, "type", false, "TYPE");
        public final static Property Width = new Property(6, Integer.class, "width", false, "WIDTH");
        public final static Property Height = new Property(7, Integer.class, "height", false, "HEIGHT");
        /**
         * Holds the internalId of the owning package; _queryStickersPackage_Stickers filters on
         * this column.
         */
        public final static Property PackageInternalId = new Property(8, Long.class, "packageInternalId", false, "PACKAGE_INTERNAL_ID");
        public final static Property UpgradeV35Integer = new Property(9, Integer.class, "upgradeV35Integer", false, "UPGRADE_V35_INTEGER");
        public final static Property UpgradeV35SecondInteger = new Property(10, Integer.class, "upgradeV35SecondInteger", false, "UPGRADE_V35_SECOND_INTEGER");
    }

    public StickersDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session goes only to AbstractDao; this DAO keeps no copy and does not override
     * attachEntity.
     */
    public StickersDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'STICKERS', so it
        // succeeds on a schema that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which SQLite treats as the row id, so an insert that leaves
        // it unbound gets a fresh id.
        db.execSQL("CREATE TABLE " + constraint + "'STICKERS' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: internalId
                "'STICKER_ID' TEXT," + // 1: stickerId
                "'STATUS' TEXT," + // 2: status
                "'WEIGHT' INTEGER," + // 3: weight
                "'VERSION' INTEGER," + // 4: version
                "'TYPE' TEXT," + // 5: type
                "'WIDTH' INTEGER," + // 6: width
                "'HEIGHT' INTEGER," + // 7: height
                "'PACKAGE_INTERNAL_ID' INTEGER," + // 8: packageInternalId
                "'UPGRADE_V35_INTEGER' INTEGER," + // 9: upgradeV35Integer
                "'UPGRADE_V35_SECOND_INTEGER' INTEGER);"); // 10: upgradeV35SecondInteger
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'STICKERS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Sticker entity) {
        // The statement is reused for each insert, so the previous entity's bindings are cleared
        // first; any field skipped below is written as SQL NULL.
        stmt.clearBindings();

        // A null internalId leaves parameter 1 unbound, so SQLite picks the row id and
        // updateKeyAfterInsert writes it back.
        Long internalId = entity.getInternalId();
        if (internalId != null) {
            stmt.bindLong(1, internalId);
        }

        String stickerId = entity.getStickerId();
        if (stickerId != null) {
            // Bind indices are 1-based: stickerId has ordinal 1 and so binds at 2.
            stmt.bindString(2, stickerId);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(3, status);
        }

        Integer weight = entity.getWeight();
        if (weight != null) {
            stmt.bindLong(4, weight);
        }

        Integer version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(5, version);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }

        Integer width = entity.getWidth();
        if (width != null) {
            stmt.bindLong(7, width);
        }

        Integer height = entity.getHeight();
        if (height != null) {
            stmt.bindLong(8, height);
        }

        Long packageInternalId = entity.getPackageInternalId();
        if (packageInternalId != null) {
            stmt.bindLong(9, packageInternalId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key is the first
        // of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Sticker readEntity(Cursor cursor, int offset) {
        // isNull is tested before each getter, so a NULL column becomes a null field instead of
        // whatever the getter returns for NULL.
        Sticker entity = new Sticker( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // internalId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // stickerId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // status
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // weight
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // version
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // width
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // height
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // packageInternalId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Sticker entity, int offset) {
        // Refills an existing instance in the same column order as the constructor path, so a
        // refreshed object keeps its identity.
        entity.setInternalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStickerId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStatus(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWeight(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setVersion(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setWidth(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setHeight(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setPackageInternalId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Sticker entity, long rowId) {
        // rowId is the id SQLite reported for the insert; storing it on the entity lets getKey
        // find the row for later updates and deletes.
        entity.setInternalId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Sticker entity) {
        if(entity != null) {
            return entity.getInternalId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows AbstractDao to update and refresh entities in place through the
        // setters used by the second readEntity.
        return true;
    }


    /** Internal query to resolve a to-many relationship. */
    public java.util.List<Sticker> _queryStickersPackage_Stickers(Long packageInternalId) {
        // eq(null) only creates the placeholder, and setParameter(0, ...) supplies the key; for
        // example, key 7 returns the stickers whose PACKAGE_INTERNAL_ID is 7.
        de.greenrobot.dao.query.QueryBuilder<Sticker> queryBuilder = queryBuilder();
        queryBuilder.where(Properties.PackageInternalId.eq(null));
        // forCurrentThread gives a Query instance tied to the calling thread, because greenDAO
        // queries must be used on the thread that owns them.
        de.greenrobot.dao.query.Query<Sticker> query = queryBuilder.build().forCurrentThread();
        query.setParameter(0, packageInternalId);
        return query.list();
    }

}
