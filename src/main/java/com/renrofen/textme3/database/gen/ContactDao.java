/*
 * Maps Contact objects to rows of the CONTACT table through greenDAO's AbstractDao, keyed by a
 * Long row id. bindValues and both readEntity methods follow the Property ordinal order, which
 * binds each value one higher and reads it at offset plus the ordinal. Unlike the Attachment and
 * Call DAOs, this one keeps its DaoSession and hands it to every Contact it attaches, so the
 * two-argument constructor and the attachEntity override work together.
 */
package com.renrofen.textme3.database.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CONTACT".
 */
public class ContactDao extends AbstractDao<Contact, Long> {

    public static final String TABLENAME = "CONTACT";

    /**
     * Properties of entity Contact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives an ordinal, a Java type, a field name, whether it is the key, and a
         * column name. The ordinal is the offset readEntity adds to the cursor position.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property LookUpKey = new Property(3, String.class, "lookUpKey", false, "LOOK_UP_KEY");
        public final static Property PhoneNumber = new Property(4, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static Property LastName = new Property(5, String.class, "lastName", false, "LAST_NAME");
        public final static Property FirstName = new Property(6, String.class, "firstName", false, "FIRST_NAME");
        public final static Property RawContactId = new Property(7, Long.class, "rawContactId", false, "RAW_CONTACT_ID");
        public final static Property PhotoUri = new Property(8, String.class, "photoUri", false, "PHOTO_URI");
        public final static Property UpgradeV27Text = new Property(9, String.class, "upgradeV27Text", false, "UPGRADE_V27_TEXT");
        public final static Property UpgradeV27SecondText = new Property(10, String.class, "upgradeV27SecondText", false, "UPGRADE_V27_SECOND_TEXT");
        public final static Property UpgradeV27Long = new Property(11, Long.class, "upgradeV27Long", false, "UPGRADE_V27_LONG");
        public final static Property UpgradeV36Text = new Property(12, String.class, "upgradeV36Text", false, "UPGRADE_V36_TEXT");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attachEntity passes that null on.
     */
    private DaoSession daoSession;

    public ContactDao(DaoConfig config) {
        super(config);
    }

    public ContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Kept here as well as in the base class because attachEntity needs it.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here fixes the Property ordinals and the readEntity offsets, and '_id'
        // INTEGER PRIMARY KEY aliases SQLite's rowid.
        db.execSQL("CREATE TABLE " + constraint + "'CONTACT' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'USER_NAME' TEXT," + // 1: userName
                "'USER_ID' TEXT," + // 2: userId
                "'LOOK_UP_KEY' TEXT," + // 3: lookUpKey
                "'PHONE_NUMBER' TEXT," + // 4: phoneNumber
                "'LAST_NAME' TEXT," + // 5: lastName
                "'FIRST_NAME' TEXT," + // 6: firstName
                "'RAW_CONTACT_ID' INTEGER," + // 7: rawContactId
                "'PHOTO_URI' TEXT," + // 8: photoUri
                "'UPGRADE_V27_TEXT' TEXT," + // 9: upgradeV27Text
                "'UPGRADE_V27_SECOND_TEXT' TEXT," + // 10: upgradeV27SecondText
                "'UPGRADE_V27_LONG' INTEGER," + // 11: upgradeV27Long
                "'UPGRADE_V36_TEXT' TEXT);"); // 12: upgradeV36Text
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists the drop fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONTACT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Contact entity) {
        // Null fields are left unbound, so the previous contact's values must be cleared first;
        // otherwise they would be saved where NULL is meant.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // SQLite bindings are 1-based, so each value goes to its ordinal plus one; for example
            // photoUri, ordinal 8, binds at 9.
            stmt.bindLong(1, id);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String lookUpKey = entity.getLookUpKey();
        if (lookUpKey != null) {
            stmt.bindString(4, lookUpKey);
        }

        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(5, phoneNumber);
        }

        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(6, lastName);
        }

        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(7, firstName);
        }

        Long rawContactId = entity.getRawContactId();
        if (rawContactId != null) {
            // The Long raw contact id binds as an INTEGER, and readEntity reads it back with
            // getLong.
            stmt.bindLong(8, rawContactId);
        }

        String photoUri = entity.getPhotoUri();
        if (photoUri != null) {
            stmt.bindString(9, photoUri);
        }
    }

    @Override
    protected void attachEntity(Contact entity) {
        // AbstractDao calls this when it attaches a Contact. Its own bookkeeping runs first, then
        // the entity receives this DAO's session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first entity column; with offset 2 that is column 2, and SQL NULL
        // gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Contact readEntity(Cursor cursor, int offset) {
        // Builds a new Contact from the columns at offset through offset+8, turning SQL NULL into
        // Java null for each field.
        Contact entity = new Contact( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // lookUpKey
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // phoneNumber
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // lastName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // firstName
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // rawContactId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // photoUri
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Contact entity, int offset) {
        // Refills an existing Contact in place, using the same columns and null handling as the
        // constructing overload, so the two must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLookUpKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhoneNumber(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLastName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFirstName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRawContactId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setPhotoUri(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Contact entity, long rowId) {
        // Stores SQLite's row id as the key, so a Contact inserted with a null id and given row 7
        // now has id 7.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Contact entity) {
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
        // Always true, matching updateKeyAfterInsert and the refilling readEntity, which both
        // write into existing Contact objects.
        return true;
    }

}
