/*
 * Maps PhoneNumber objects to the PHONE_NUMBER table for greenDAO. Property ordinals, CREATE TABLE
 * columns, bind indexes (ordinal plus one) and cursor offsets share one order, so a column must
 * change in all of them together. Booleans are stored as INTEGER 1 or 0 and dates as epoch
 * milliseconds, and the in-memory callForward is never stored. save stores a number whether or not
 * it already has a row.
 */
package com.renrofen.textme3.database.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PHONE_NUMBER".
 */
public class PhoneNumberDao extends AbstractDao<PhoneNumber, Long> {

    public static final String TABLENAME = "PHONE_NUMBER";

    /**
     * Properties of entity PhoneNumber.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal gives the column position for binding and reading.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Number = new Property(1, String.class, "number", false, "NUMBER");
        public final static Property Label = new Property(2, String.class, "label", false, "LABEL");
        public final static Property Color = new Property(3, String.class, "color", false, "COLOR");
        public final static Property Position = new Property(4, Long.class, "position", false, "POSITION");
        /**
         * Two property names differ from their fields: Expiration maps expirationDate, and Status
         * maps the state field.
         */
        public final static Property Expiration = new Property(5, java.util.Date.class, "expirationDate", false, "EXPIRATION");
        public final static Property Status = new Property(6, Integer.class, "state", false, "STATUS");
        public final static Property CallingEnabled = new Property(7, Boolean.class, "callingEnabled", false, "CALLING_ENABLED");
        public final static Property TextingEnabled = new Property(8, Boolean.class, "textingEnabled", false, "TEXTING_ENABLED");
        public final static Property ActionRequired = new Property(9, Boolean.class, "actionRequired", false, "ACTION_REQUIRED");
        public final static Property CountryIso = new Property(10, String.class, "countryIso", false, "COUNTRY_ISO");
        public final static Property NumberId = new Property(11, Long.class, "numberId", false, "NUMBER_ID");
        public final static Property NumberType = new Property(12, Integer.class, "numberType", false, "NUMBER_TYPE");
        public final static Property MutedUntil = new Property(13, java.util.Date.class, "mutedUntil", false, "MUTED_UNTIL");
    }

    public PhoneNumberDao(DaoConfig config) {
        super(config);
    }

    public PhoneNumberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The prefix applies to the table and to each index alike, so with true a second call
        // leaves existing objects in place.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'PHONE_NUMBER' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'NUMBER' TEXT," + // 1: number
                "'LABEL' TEXT," + // 2: label
                "'COLOR' TEXT," + // 3: color
                "'POSITION' INTEGER," + // 4: position
                "'EXPIRATION' INTEGER," + // 5: expirationDate
                "'STATUS' INTEGER," + // 6: state
                "'CALLING_ENABLED' INTEGER," + // 7: callingEnabled
                "'TEXTING_ENABLED' INTEGER," + // 8: textingEnabled
                "'ACTION_REQUIRED' INTEGER," + // 9: actionRequired
                "'COUNTRY_ISO' TEXT," + // 10: countryIso
                "'NUMBER_ID' INTEGER," + // 11: numberId
                "'NUMBER_TYPE' INTEGER," + // 12: numberType
                "'MUTED_UNTIL' INTEGER);"); // 13: mutedUntil
        // NUMBER is indexed for findByNumber and STATUS for getAll's state filter.
        db.execSQL("CREATE INDEX " + constraint + "IDX_PHONE_NUMBER_NUMBER ON PHONE_NUMBER (NUMBER);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_PHONE_NUMBER_EXPIRATION ON PHONE_NUMBER (EXPIRATION);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_PHONE_NUMBER_STATUS ON PHONE_NUMBER (STATUS);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_PHONE_NUMBER_NUMBER_TYPE ON PHONE_NUMBER (NUMBER_TYPE);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PHONE_NUMBER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PhoneNumber entity) {
        // Unbound slots read as NULL, so clearing first stops values from a previously bound
        // entity carrying over.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, so an insert gets a new rowid.
            stmt.bindLong(1, id);
        }

        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(2, number);
        }

        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(3, label);
        }

        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(4, color);
        }

        Long position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(5, position);
        }

        java.util.Date expirationDate = entity.getExpirationDate();
        if (expirationDate != null) {
            // Dates are stored as epoch milliseconds.
            stmt.bindLong(6, expirationDate.getTime());
        }

        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(7, state);
        }

        Boolean callingEnabled = entity.getCallingEnabled();
        if (callingEnabled != null) {
            // Booleans are written as 1 or 0; reading treats any non-zero value as true.
            stmt.bindLong(8, callingEnabled ? 1L: 0L);
        }

        Boolean textingEnabled = entity.getTextingEnabled();
        if (textingEnabled != null) {
            stmt.bindLong(9, textingEnabled ? 1L: 0L);
        }

        Boolean actionRequired = entity.getActionRequired();
        if (actionRequired != null) {
            stmt.bindLong(10, actionRequired ? 1L: 0L);
        }

        String countryIso = entity.getCountryIso();
        if (countryIso != null) {
            stmt.bindString(11, countryIso);
        }

        Long numberId = entity.getNumberId();
        if (numberId != null) {
            stmt.bindLong(12, numberId);
        }

        Integer numberType = entity.getNumberType();
        if (numberType != null) {
            stmt.bindLong(13, numberType);
        }

        java.util.Date mutedUntil = entity.getMutedUntil();
        if (mutedUntil != null) {
            stmt.bindLong(14, mutedUntil.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public PhoneNumber readEntity(Cursor cursor, int offset) {
        // Each NULL column maps to a null field; the offset lets the row start partway along the
        // cursor.
        PhoneNumber entity = new PhoneNumber( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // number
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // label
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // color
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // position
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // expirationDate
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // state
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // callingEnabled
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // textingEnabled
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // actionRequired
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // countryIso
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // numberId
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // numberType
            cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)) // mutedUntil
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PhoneNumber entity, int offset) {
        // Refills an existing instance in place; callForward has no column and is not touched.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLabel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setColor(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPosition(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setExpirationDate(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setState(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setCallingEnabled(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setTextingEnabled(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setActionRequired(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setCountryIso(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setNumberId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setNumberType(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setMutedUntil(cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PhoneNumber entity, long rowId) {
        // Copies the new rowid into the entity so later updates find the row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(PhoneNumber entity) {
        // A null entity yields a null key.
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


    /** Stores the number: its row is replaced when it has one, else inserted. */
    public void save(PhoneNumber entity) {
        // A null id inserts a new row. With an id, any row under that key is replaced by this
        // entity's values, so fields left null here become NULL in the table.
        insertOrReplace(entity);
    }
}
