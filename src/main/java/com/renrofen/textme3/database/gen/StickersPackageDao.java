/*
 * Maps StickersPackage objects to rows of the STICKERS_PACKAGE table for greenDAO's AbstractDao,
 * using the ordinals in Properties both for cursor reads (offset + n) and for statement binds
 * (parameter n + 1). Unlike the other DAOs here, it keeps the DaoSession it was built with and
 * attaches it to the packages that pass through attachEntity. The Boolean enabled flag is stored
 * as INTEGER 1 or 0. The key internalId on _id is filled in from SQLite's row id after an insert.
 */
package com.renrofen.textme3.database.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "STICKERS_PACKAGE".
 */
public class StickersPackageDao extends AbstractDao<StickersPackage, Long> {

    /**
     * createTable and dropTable repeat this name as a quoted literal, so all three must change
     * together.
     */
    public static final String TABLENAME = "STICKERS_PACKAGE";

    /**
     * Properties of entity StickersPackage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property InternalId = new Property(0, Long.class, "internalId", true, "_id");
        public final static Property PackageId = new Property(1, String.class, "packageId", false, "PACKAGE_ID");
        public final static Property Status = new Property(2, String.class, "status", false, "STATUS");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property Portfolio = new Property(5, String.class, "portfolio", false, "PORTFOLIO");
        public final static Property Author = new Property(6, String.class, "author", false, "AUTHOR");
        /**
         * The field is weight and the column is WEIGHT, so queries built on SortOrder filter or
         * order by that weight value.
         */
        public final static Property SortOrder = new Property(7, Integer.class, "weight", false, "WEIGHT");
        public final static Property Version = new Property(8, Integer.class, "version", false, "VERSION");
        public final static Property SampleImage = new Property(9, String.class, "sampleImage", false, "SAMPLE_IMAGE");
        /**
         * Declared as Boolean but stored in an INTEGER column; bindValues and readEntity convert
         * between the two.
         */
        public final static Property Enabled = new Property(10, Boolean.class, "enabled", false, "ENABLED");
    }

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then passes null to
     * each entity.
     */
    private DaoSession daoSession;

    public StickersPackageDao(DaoConfig config) {
        super(config);
    }

    /**
     * Only this constructor keeps the session, and attachEntity hands that session to each
     * package.
     */
    public StickersPackageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table succeeds
        // instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'STICKERS_PACKAGE' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: internalId
                "'PACKAGE_ID' TEXT," + // 1: packageId
                "'STATUS' TEXT," + // 2: status
                "'TITLE' TEXT," + // 3: title
                "'DESCRIPTION' TEXT," + // 4: description
                "'PORTFOLIO' TEXT," + // 5: portfolio
                "'AUTHOR' TEXT," + // 6: author
                "'WEIGHT' INTEGER," + // 7: weight
                "'VERSION' INTEGER," + // 8: version
                "'SAMPLE_IMAGE' TEXT," + // 9: sampleImage
                "'ENABLED' INTEGER);"); // 10: enabled
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'STICKERS_PACKAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, StickersPackage entity) {
        // Clearing first matters because the statement is reused, and a null field below must end
        // up as SQL NULL rather than the previous package's value.
        stmt.clearBindings();

        // A null internalId leaves parameter 1 unbound, so SQLite assigns a new row id that
        // updateKeyAfterInsert copies back.
        Long internalId = entity.getInternalId();
        if (internalId != null) {
            stmt.bindLong(1, internalId);
        }

        String packageId = entity.getPackageId();
        if (packageId != null) {
            stmt.bindString(2, packageId);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(3, status);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }

        String portfolio = entity.getPortfolio();
        if (portfolio != null) {
            stmt.bindString(6, portfolio);
        }

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(7, author);
        }

        Integer weight = entity.getWeight();
        if (weight != null) {
            stmt.bindLong(8, weight);
        }

        Integer version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(9, version);
        }

        String sampleImage = entity.getSampleImage();
        if (sampleImage != null) {
            stmt.bindString(10, sampleImage);
        }

        Boolean enabled = entity.isEnabled();
        if (enabled != null) {
            // SQLite has no boolean type, so true binds as 1 and false as 0; a null flag stays
            // NULL.
            stmt.bindLong(11, enabled ? 1L: 0L);
        }
    }

    @Override
    protected void attachEntity(StickersPackage entity) {
        // The base class registers the entity first; the entity then gets the session so it can
        // reach other DAOs through it.
        super.attachEntity(entity);
        entity.attachDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key is the column
        // at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public StickersPackage readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first so that SQL NULL becomes a null field; enabled
        // is rebuilt as getShort != 0, so a stored 1 gives true, 0 gives false and NULL gives
        // null.
        StickersPackage entity = new StickersPackage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // internalId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // status
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // portfolio
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // author
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // weight
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // version
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // sampleImage
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0 // enabled
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, StickersPackage entity, int offset) {
        // Overwrites every field of an existing instance in place, in the same order as the
        // constructor path, so a refreshed package keeps its identity.
        entity.setInternalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStatus(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPortfolio(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAuthor(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setWeight(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setVersion(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setSampleImage(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // Any nonzero stored value reads as true, matching the 1 that bindValues writes for true.
        entity.setEnabled(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(StickersPackage entity, long rowId) {
        // rowId is the id SQLite reported for the insert; setting it makes getKey return the
        // stored row's key.
        entity.setInternalId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(StickersPackage entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getInternalId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update and refresh package objects in place through
        // their setters.
        return true;
    }

}
