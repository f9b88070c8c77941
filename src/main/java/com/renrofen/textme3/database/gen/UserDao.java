/*
 * Maps CurrentUser objects to rows of the USER table for greenDAO's AbstractDao, which calls these
 * hooks to insert, load, refresh and update them. The ordinals in Properties drive every
 * conversion: the cursor holds ordinal n at offset + n, and bindValues binds it at parameter n +
 * 1. Four Boolean fields are stored as INTEGER 1 or 0, and birthDate is stored as its millisecond
 * time; each read reverses that and keeps SQL NULL as a null field. The key is userId on _id and
 * is written back from SQLite after an insert. createTable and dropTable manage the schema.
 */
package com.renrofen.textme3.database.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.renrofen.textme3.session.CurrentUser;

/**
 * DAO for table "USER".
 */
public class UserDao extends AbstractDao<CurrentUser, Long> {

    /**
     * createTable and dropTable write the quoted name 'USER' themselves rather than reading this
     * constant.
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity CurrentUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The property is named Id but points at the entity field userId, which is stored in the
         * _id primary key column.
         */
        public final static Property Id = new Property(0, Long.class, "userId", true, "_id");
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property FirstName = new Property(2, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(3, String.class, "lastName", false, "LAST_NAME");
        public final static Property Email = new Property(4, String.class, "email", false, "EMAIL");
        public final static Property SmsNumber = new Property(5, String.class, "smsNumber", false, "SMS_NUMBER");
        public final static Property Phone = new Property(6, String.class, "phone", false, "PHONE");
        public final static Property Credits = new Property(7, Integer.class, "credits", false, "CREDITS");
        public final static Property ProfilePictureUrl = new Property(8, String.class, "profilePictureUrl", false, "PROFILE_PICTURE_URL");
        public final static Property IsoCountry = new Property(9, String.class, "isoCountry", false, "ISO_COUNTRY");
        /**
         * Social, CanHaveSmsNumber, LoggedIn and EmailVerified are Boolean fields kept in INTEGER
         * columns as 1 or 0.
         */
        public final static Property Social = new Property(10, Boolean.class, "social", false, "SOCIAL");
        public final static Property CanHaveSmsNumber = new Property(11, Boolean.class, "canHaveSmsNumber", false, "CAN_HAVE_SMS_NUMBER");
        public final static Property LoggedIn = new Property(12, Boolean.class, "loggedIn", false, "LOGGED_IN");
        public final static Property Age = new Property(13, Integer.class, "age", false, "AGE");
        /**
         * A Date field kept in an INTEGER column as the value of getTime(), in milliseconds.
         */
        public final static Property BirthDate = new Property(14, java.util.Date.class, "birthDate", false, "BIRTH_DATE");
        public final static Property Gender = new Property(15, String.class, "gender", false, "GENDER");
        public final static Property EmailVerified = new Property(16, Boolean.class, "emailVerified", false, "EMAIL_VERIFIED");
        public final static Property Email2 = new Property(17, String.class, "email2", false, "EMAIL2");
        public final static Property Name = new Property(18, String.class, "name", false, "NAME");
    }

    public UserDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session is handed to AbstractDao only; unlike StickersPackageDao, this DAO keeps no
     * field for it and does not attach it to users.
     */
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'USER', so
        // calling it on an existing schema does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which SQLite uses as the row id, so an insert without a
        // bound id gets a new one; the column order here must match the ordinals in Properties.
        db.execSQL("CREATE TABLE " + constraint + "'USER' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: userId
                "'USERNAME' TEXT," + // 1: username
                "'FIRST_NAME' TEXT," + // 2: firstName
                "'LAST_NAME' TEXT," + // 3: lastName
                "'EMAIL' TEXT," + // 4: email
                "'SMS_NUMBER' TEXT," + // 5: smsNumber
                "'PHONE' TEXT," + // 6: phone
                "'CREDITS' INTEGER," + // 7: credits
                "'PROFILE_PICTURE_URL' TEXT," + // 8: profilePictureUrl
                "'ISO_COUNTRY' TEXT," + // 9: isoCountry
                "'SOCIAL' INTEGER," + // 10: social
                "'CAN_HAVE_SMS_NUMBER' INTEGER," + // 11: canHaveSmsNumber
                "'LOGGED_IN' INTEGER," + // 12: loggedIn
                "'AGE' INTEGER," + // 13: age
                "'BIRTH_DATE' INTEGER," + // 14: birthDate
                "'GENDER' TEXT," + // 15: gender
                "'EMAIL_VERIFIED' INTEGER," + // 16: emailVerified
                "'EMAIL2' TEXT," + // 17: email2
                "'NAME' TEXT);"); // 18: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists false makes the statement fail when the table is not there.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CurrentUser entity) {
        // The same statement is reused for each insert, so earlier bindings are cleared; a field
        // skipped below because it is null is then written as SQL NULL.
        stmt.clearBindings();

        // A null userId leaves parameter 1 unbound, so SQLite chooses the row id and
        // updateKeyAfterInsert stores it on the entity.
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(1, userId);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }

        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(3, firstName);
        }

        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(4, lastName);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(5, email);
        }

        String smsNumber = entity.getSmsNumber();
        if (smsNumber != null) {
            stmt.bindString(6, smsNumber);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(7, phone);
        }

        Integer credits = entity.getCredits();
        if (credits != null) {
            // credits is an Integer and binds through bindLong; the int widens to long without
            // change.
            stmt.bindLong(8, credits);
        }

        String profilePictureUrl = entity.getProfilePictureUrl();
        if (profilePictureUrl != null) {
            stmt.bindString(9, profilePictureUrl);
        }

        String isoCountry = entity.getIsoCountry();
        if (isoCountry != null) {
            stmt.bindString(10, isoCountry);
        }

        Boolean social = entity.getSocial();
        if (social != null) {
            // Booleans bind as 1 for true and 0 for false; the same rule applies to
            // canHaveSmsNumber, loggedIn and emailVerified below.
            stmt.bindLong(11, social ? 1L: 0L);
        }

        Boolean canHaveSmsNumber = entity.getCanHaveSmsNumber();
        if (canHaveSmsNumber != null) {
            stmt.bindLong(12, canHaveSmsNumber ? 1L: 0L);
        }

        Boolean loggedIn = entity.getLoggedIn();
        if (loggedIn != null) {
            stmt.bindLong(13, loggedIn ? 1L: 0L);
        }

        Integer age = entity.getAge();
        if (age != null) {
            stmt.bindLong(14, age);
        }

        java.util.Date birthDate = entity.getBirthDate();
        if (birthDate != null) {
            // The Date is stored as milliseconds since the epoch; for example, a Date whose
            // getTime() is 86400000 is stored as 86400000 and read back as an equal Date.
            stmt.bindLong(15, birthDate.getTime());
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(16, gender);
        }

        Boolean emailVerified = entity.getEmailVerified();
        if (emailVerified != null) {
            stmt.bindLong(17, emailVerified ? 1L: 0L);
        }

        String email2 = entity.getEmail2();
        if (email2 != null) {
            stmt.bindString(18, email2);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(19, name);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row, and the key is that
        // first column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public CurrentUser readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull so that SQL NULL becomes a null field; Boolean
        // columns are read as getShort != 0, and BIRTH_DATE is turned back into a Date from its
        // stored milliseconds.
        CurrentUser entity = new CurrentUser( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // username
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // firstName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // lastName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // email
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // smsNumber
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // phone
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // credits
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // profilePictureUrl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // isoCountry
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // social
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // canHaveSmsNumber
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // loggedIn
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // age
            cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)), // birthDate
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // gender
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // emailVerified
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // email2
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // name
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CurrentUser entity, int offset) {
        // Refills an existing CurrentUser in place, in the same column order as the constructor
        // path, so a refreshed instance keeps its identity.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFirstName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEmail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSmsNumber(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPhone(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCredits(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setProfilePictureUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsoCountry(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // Any nonzero stored value reads as true, so the 1 written by bindValues comes back as
        // true and 0 as false.
        entity.setSocial(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setCanHaveSmsNumber(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setLoggedIn(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setAge(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        // new Date(long) reverses the getTime() used in bindValues, so the stored millisecond
        // value round-trips exactly.
        entity.setBirthDate(cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)));
        entity.setGender(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setEmailVerified(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setEmail2(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CurrentUser entity, long rowId) {
        // rowId is the id SQLite reported for the insert; if userId was bound, it equals that
        // value, otherwise it is the id SQLite chose.
        entity.setUserId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(CurrentUser entity) {
        // A null entity returns a null key instead of throwing.
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao refresh and update the user object in place through the
        // setters used by the second readEntity.
        return true;
    }

}
