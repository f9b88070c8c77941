/*
 * Sets up the greenDAO schema at version 38 for eleven DAOs. createAllTables creates each DAO's
 * table, and OpenHelper calls it when Android creates the database for the first time. The
 * DaoMaster constructor registers the same eleven DAO classes, so each newSession call gets a
 * DaoConfig for each of them. OpenHelper stays abstract because SQLiteOpenHelper's onUpgrade is
 * abstract, so a subclass must supply the upgrade path.
 */
package com.renrofen.textme3.database.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 38): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The same number goes to SQLiteOpenHelper and to AbstractDaoMaster; raising it makes
     * SQLiteOpenHelper call the subclass's onUpgrade on databases stored at a lower version.
     */
    public static final int SCHEMA_VERSION = 38;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        UserDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
        ConversationPropertyDao.createTable(db, ifNotExists);
        ConversationDao.createTable(db, ifNotExists);
        ContactDao.createTable(db, ifNotExists);
        ConversationParticipantDao.createTable(db, ifNotExists);
        PhoneNumberDao.createTable(db, ifNotExists);
        AttachmentDao.createTable(db, ifNotExists);
        StickersPackageDao.createTable(db, ifNotExists);
        StickersDao.createTable(db, ifNotExists);
        CallDao.createTable(db, ifNotExists);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs only for a database with no stored version, so the tables are created
            // without the if-not-exists guard.
            createAllTables(db, false);
        }

    }

    public DaoMaster(SQLiteDatabase db) {
        // Each registerDaoClass call adds a DaoConfig for that class to daoConfigMap, and both
        // newSession methods pass that map on; a DAO left out here has no config for DaoSession to
        // clone.
        super(db, SCHEMA_VERSION);
        registerDaoClass(UserDao.class);
        registerDaoClass(MessageDao.class);
        registerDaoClass(ConversationPropertyDao.class);
        registerDaoClass(ConversationDao.class);
        registerDaoClass(ContactDao.class);
        registerDaoClass(ConversationParticipantDao.class);
        registerDaoClass(PhoneNumberDao.class);
        registerDaoClass(AttachmentDao.class);
        registerDaoClass(StickersPackageDao.class);
        registerDaoClass(StickersDao.class);
        registerDaoClass(CallDao.class);
    }


    @Override
    public DaoSession newSession() {
        // The Session identity scope caches loaded entities by key, so loading the same row twice
        // in one session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
