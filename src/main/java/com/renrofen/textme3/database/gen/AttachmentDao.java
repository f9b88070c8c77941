/*
 * Maps Attachment objects to rows of the ATTACHMENT table through greenDAO's AbstractDao, keyed by
 * a Long row id. The column list in createTable, the ordinals in Properties, the bind indexes in
 * bindValues and the cursor offsets in both readEntity methods must all follow one order, id first
 * and metadata fourteenth. Writes go from the entity through bindValues into a prepared statement,
 * and reads go from a cursor through readEntity. After an insert, updateKeyAfterInsert copies the
 * new row id back into the entity. _queryMessage_Attachments lists the attachments whose
 * MESSAGE_ID matches a given message.
 */
package com.renrofen.textme3.database.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ATTACHMENT".
 */
public class AttachmentDao extends AbstractDao<Attachment, Long> {

    /**
     * Table name, equal to the literal used in createTable and dropTable, so a rename has to
     * change all three.
     */
    public static final String TABLENAME = "ATTACHMENT";

    /**
     * Properties of entity Attachment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives an ordinal, a Java type, a field name, whether it is the primary
         * key, and a column name. The ordinal is also the offset readEntity adds to the cursor
         * position. Id, mapped to _id, is the only key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RemoteId = new Property(1, String.class, "remoteId", false, "REMOTE_ID");
        public final static Property LocalId = new Property(2, String.class, "localId", false, "LOCAL_ID");
        /**
         * Links an attachment to its message; _queryMessage_Attachments filters on this column.
         */
        public final static Property MessageId = new Property(3, Long.class, "messageId", false, "MESSAGE_ID");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property Url = new Property(5, String.class, "url", false, "URL");
        public final static Property LocalPath = new Property(6, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property MimeType = new Property(7, String.class, "mimeType", false, "MIME_TYPE");
        public final static Property Name = new Property(8, String.class, "name", false, "NAME");
        public final static Property Text = new Property(9, String.class, "text", false, "TEXT");
        public final static Property Latitude = new Property(10, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(11, Double.class, "longitude", false, "LONGITUDE");
        public final static Property UploadState = new Property(12, Integer.class, "uploadState", false, "UPLOAD_STATE");
        public final static Property Metadata = new Property(13, String.class, "metadata", false, "METADATA");
    }

    public AttachmentDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session goes only to AbstractDao: this class keeps no copy because it does not override
     * attachEntity, unlike ContactDao.
     */
    public AttachmentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'ATTACHMENT' (...),
        // so running it on an existing table does nothing instead of raising an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // '_id' INTEGER PRIMARY KEY makes the id an alias of SQLite's rowid, so an insert with a
        // null id gets a fresh number, which updateKeyAfterInsert then stores.
        db.execSQL("CREATE TABLE " + constraint + "'ATTACHMENT' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'REMOTE_ID' TEXT," + // 1: remoteId
                "'LOCAL_ID' TEXT," + // 2: localId
                "'MESSAGE_ID' INTEGER," + // 3: messageId
                "'TYPE' TEXT," + // 4: type
                "'URL' TEXT," + // 5: url
                "'LOCAL_PATH' TEXT," + // 6: localPath
                "'MIME_TYPE' TEXT," + // 7: mimeType
                "'NAME' TEXT," + // 8: name
                "'TEXT' TEXT," + // 9: text
                "'LATITUDE' REAL," + // 10: latitude
                "'LONGITUDE' REAL," + // 11: longitude
                "'UPLOAD_STATE' INTEGER," + // 12: uploadState
                "'METADATA' TEXT);"); // 13: metadata
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists the drop fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ATTACHMENT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Attachment entity) {
        // The statement is reused and null fields are left unbound, so old values must be cleared
        // first; otherwise the previous row's value would be written where NULL is meant.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // SQLite bindings are 1-based, so each value goes to its Property ordinal plus one;
            // for example metadata, ordinal 13, binds at 14.
            stmt.bindLong(1, id);
        }

        String remoteId = entity.getRemoteId();
        if (remoteId != null) {
            stmt.bindString(2, remoteId);
        }

        String localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindString(3, localId);
        }

        Long messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindLong(4, messageId);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(7, localPath);
        }

        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(8, mimeType);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(9, name);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(10, text);
        }

        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(11, latitude);
        }

        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(12, longitude);
        }

        Integer uploadState = entity.getUploadState();
        if (uploadState != null) {
            // The Integer upload state is widened to long for binding, and readEntity reads it
            // back with getInt.
            stmt.bindLong(13, uploadState);
        }

        String metadata = entity.getMetadata();
        if (metadata != null) {
            stmt.bindString(14, metadata);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of the entity's columns, and offset skips any columns before them;
        // with offset 3 the id comes from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Attachment readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the 14 columns starting at offset, turning SQL NULL into Java
        // null rather than 0 or an empty string. With offset 3, latitude is read from column 13.
        Attachment entity = new Attachment( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // remoteId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // localId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // messageId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // url
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // localPath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mimeType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // name
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // text
            cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // latitude
            cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11), // longitude
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // uploadState
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // metadata
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Attachment entity, int offset) {
        // Refills an existing entity in place, using the same columns and null handling as the
        // constructing overload, so the two must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRemoteId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLocalId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMessageId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLocalPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMimeType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setText(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLatitude(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setLongitude(cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11));
        entity.setUploadState(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setMetadata(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Attachment entity, long rowId) {
        // Receives SQLite's row id, which is the stored key because _id aliases the rowid. An
        // entity inserted with a null id and given row 42 now has id 42.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Attachment entity) {
        // A null entity, or one never inserted, yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Always true, matching readEntity(cursor, entity, offset) and updateKeyAfterInsert, which
        // both write into existing Attachment objects.
        return true;
    }


    /** Internal query to resolve a to-many relationship. */
    public java.util.List<Attachment> _queryMessage_Attachments(Long messageId) {
        // Each call builds a fresh query with eq(null) as a placeholder, then binds messageId as
        // parameter 0, the only parameter.
        de.greenrobot.dao.query.QueryBuilder<Attachment> queryBuilder = queryBuilder();
        queryBuilder.where(Properties.MessageId.eq(null));
        // forCurrentThread gives a Query instance for the calling thread, so setParameter below
        // changes only that instance.
        de.greenrobot.dao.query.Query<Attachment> query = queryBuilder.build().forCurrentThread();
        query.setParameter(0, messageId);
        // Runs the query at once and returns every matching attachment, as an empty list when none
        // match.
        return query.list();
    }

}
