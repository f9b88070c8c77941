/*
 * Keeps one process-wide SQLite database per signed-in user, named <userId>_textme.db, together
 * with the generated DaoMaster and DaoSession built on it. init and open take an explicit user id,
 * while getInstance derives the id from the stored auth token; both create the singleton and call
 * initDatabase, which opens the file through SchemaOpenHelper and then builds the master and the
 * session in that order. All of this state lives in static fields, so the DAO getters work only
 * after one of those calls and until close clears it.
 */
package com.renrofen.textme3.database;

import android.content.Context;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.authentication.AuthHelper;
import com.renrofen.sdk.authentication.model.TokenClaims;
import com.renrofen.sdk.authentication.token.TokenHelper;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.database.gen.AttachmentDao;
import com.renrofen.textme3.database.gen.CallDao;
import com.renrofen.textme3.database.gen.ContactDao;
import com.renrofen.textme3.database.gen.ConversationDao;
import com.renrofen.textme3.database.gen.ConversationParticipantDao;
import com.renrofen.textme3.database.gen.ConversationPropertyDao;
import com.renrofen.textme3.database.gen.DaoMaster;
import com.renrofen.textme3.database.gen.DaoSession;
import com.renrofen.textme3.database.gen.MessageDao;
import com.renrofen.textme3.database.gen.PhoneNumberDao;
import com.renrofen.textme3.database.gen.StickersDao;
import com.renrofen.textme3.database.gen.StickersPackageDao;

import java.security.InvalidParameterException;

/**
 * Holds the user's database and its DAO session.
 */
public class DatabaseManager {

    private static final String TAG = "a";

    /**
     * Non-null means setup has started; init and getInstance use it as their guard, and close
     * resets it.
     */
    private static DatabaseManager instance = null;
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;
    private static SQLiteDatabase database;
    private static SchemaOpenHelper openHelper;

    /**
     * Only the first call after startup or after close opens a database; later calls with another
     * userId keep the current file until close runs. The context argument is only logged; the
     * application context from TextMeUp is what opens the file.
     */
    public static synchronized void init(Context context, long userId) {
        Log.d(TAG, "initDatabase for " +context.getClass().getSimpleName() + " with UserId: " + userId);
        if ( instance == null) {
            instance = new DatabaseManager();
            initDatabase(TextMeUp.getInstance().getApplicationContext(), buildDatabaseName(TextMeUp.getInstance().getApplicationContext(), String.valueOf(userId)));
        }
    }

    public static void open(Context context, long userId) {
        init(context, userId);
    }

    /**
     * When nothing is open yet, the name comes from the auth token rather than an explicit id, so
     * this path needs a signed-in user or it throws InvalidParameterException.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        if ( instance == null) {
            instance = new DatabaseManager();
            // instance is assigned before initDatabase, which is what lets buildDatabaseName reset
            // it to null when no user id is found.
            initDatabase(TextMeUp.getInstance().getApplicationContext(), buildDatabaseName(TextMeUp.getInstance().getApplicationContext(), null));
        }
        return instance;
    }

    public static synchronized DatabaseManager getInstance() {
        return getInstance(TextMeUp.getInstance().getApplicationContext());
    }

    /**
     * With an explicit userId the name is that id plus _textme.db, e.g. 42 gives 42_textme.db;
     * with null the id is read from the token claims.
     */
    private static String buildDatabaseName(Context context, String userId) {
        String name = userId;

        if ( userId == null){
            // A null token leaves name null and falls through to the failure branch below.
            final String token = AuthHelper.getAuthToken(context);

            if ( token != null ){
                TokenClaims claims = TokenHelper.parseClaims(token);
                if ( claims != null ) {
                    name = String.valueOf(claims.getUserId());
                } else {
                    Log.e(TAG, "unable to extract auth token");
                }
            }

            if (name == null){
                // Clearing instance before throwing discards the singleton the caller just
                // created, so the next getInstance call retries instead of returning a manager
                // with no database.
                instance = null;

                logToCrashlytics("User Id not found in authToken");
                throw new InvalidParameterException("User Id not found in authToken");
            }
        }

        name += "_textme.db";
        return name;
    }

    /**
     * Each step runs only while its field is still null, so repeated calls reuse the open
     * database, master and session; the session depends on the master, which depends on the
     * database.
     */
    private static void initDatabase(Context context, String name) {
        if ( database == null){
            Log.d(TAG, "init Database");
            // Creating the helper does not touch the file; getWritableDatabase opens or creates it
            // and runs onUpgrade when the stored version is older.
            openHelper = new SchemaOpenHelper(context, name);

            try {
                database = openHelper.getWritableDatabase();
            } catch (SQLiteCantOpenDatabaseException ex) {
                // The failure is logged to Crashlytics and rethrown so callers still see it.
                logToCrashlytics(ex.getMessage());
                throw ex;
            }
        }

        if ( daoMaster == null ) {
            daoMaster = new DaoMaster(database);
        }

        if ( daoSession == null ) {
            daoSession = daoMaster.newSession();
        }

    }

    /**
     * Closes the helper and the database, calls clearIdentityScopes on the session and nulls every
     * static field, so the next init or getInstance opens a fresh database, possibly for another
     * user. Exceptions are logged, not thrown.
     */
    public void close(){
        try {

            if ( instance == null )
                return;

            if ( database != null ) {
                Log.e(TAG, "CLOSING THE DB!!!!!!!!!!!!!" + database.getPath());

                openHelper.close();
                database.close();
                database = null;
            }

            if ( daoSession != null ) {
                daoSession.clearIdentityScopes();
                daoSession = null;
            }

            daoMaster = null;

            instance = null;
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Extends the generated DaoMaster.OpenHelper, which supplies the schema version since none is
     * passed here; this subclass adds logging on open and the chained migrations below.
     */
    public static class SchemaOpenHelper extends DaoMaster.OpenHelper {

        public SchemaOpenHelper(Context context, String name) {
            super(context, name, null);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            Log.i(TAG, "onOpen :" +db.getPath());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i(TAG, "Upgrading schema from version " + oldVersion + " to " + newVersion);

            // cases fall through so every later migration runs as well
            switch (oldVersion) {

                // Each label is the version a file is coming from, and execution continues through
                // every later label. For oldVersion 30 the PHONE_NUMBER changes for 30 through 34
                // run, then the STICKERS, CONTACT and CONVERSATION changes for 35 to 37. A version
                // with no label, such as 19, 28 or anything below 18, lands on default and nothing
                // runs.
                case 18:
                    db.execSQL("ALTER TABLE 'PHONE_NUMBER' ADD 'COLOR' INTEGER");

                case 20:
                    AttachmentDao.createTable(db, true);

                case 21:
                    StickersPackageDao.createTable(db, true);
                    StickersDao.createTable(db, true);

                case 22:
                    db.execSQL("ALTER TABLE 'ATTACHMENT' ADD 'METADATA' TEXT");

                case 23:
                    db.execSQL("ALTER TABLE 'CONVERSATION' ADD 'PROPERTIES_ID' INTEGER");

                case 24:
                    ConversationPropertyDao.createTable(db, true);

                case 25:
                    db.execSQL("ALTER TABLE 'CONVERSATION_PROPERTY' ADD 'MUTED_UNTIL' INTEGER");

                case 26:
                    CallDao.createTable(db, true);
                    db.execSQL("ALTER TABLE 'MESSAGE' ADD 'CALL_ID' INTEGER");
                    // IF NOT EXISTS lets the index statements run again without error.
                    db.execSQL("CREATE INDEX IF NOT EXISTS IDX_MESSAGE_CALL_ID ON MESSAGE (CALL_ID);");

                case 27:
                    // Column names come from the generated ContactDao properties, so the migration
                    // uses the same names the DAO reads and writes.
                    db.execSQL("ALTER TABLE 'CONTACT' ADD '" + ContactDao.Properties.UpgradeV27Text.columnName + "' TEXT");
                    db.execSQL("ALTER TABLE 'CONTACT' ADD '" + ContactDao.Properties.UpgradeV27SecondText.columnName + "' TEXT");
                    db.execSQL("ALTER TABLE 'CONTACT' ADD '" + ContactDao.Properties.UpgradeV27Long.columnName + "' LONG");

                case 29:
                    db.execSQL("CREATE INDEX IF NOT EXISTS IDX_MESSAGE_STATUS ON MESSAGE (STATUS);");

                case 30:
                    db.execSQL("ALTER TABLE 'PHONE_NUMBER' ADD '" + PhoneNumberDao.Properties.Expiration.columnName + "' INTEGER");
                    db.execSQL("CREATE INDEX IF NOT EXISTS IDX_PHONE_NUMBER_EXPIRATION ON PHONE_NUMBER (" + PhoneNumberDao.Properties.Expiration.columnName + ");");

                case 31:
                    db.execSQL("ALTER TABLE 'PHONE_NUMBER' ADD '" + PhoneNumberDao.Properties.Status.columnName + "' INTEGER");
                    db.execSQL("CREATE INDEX IF NOT EXISTS IDX_PHONE_NUMBER_STATUS ON PHONE_NUMBER (" + PhoneNumberDao.Properties.Status.columnName + ");");

                case 32:
                    db.execSQL("ALTER TABLE 'PHONE_NUMBER' ADD '" + PhoneNumberDao.Properties.CallingEnabled.columnName + "' INTEGER");
                    db.execSQL("ALTER TABLE 'PHONE_NUMBER' ADD '" + PhoneNumberDao.Properties.TextingEnabled.columnName + "' INTEGER");
                    db.execSQL("ALTER TABLE 'PHONE_NUMBER' ADD '" + PhoneNumberDao.Properties.ActionRequired.columnName + "' INTEGER");
                    db.execSQL("ALTER TABLE 'PHONE_NUMBER' ADD '" + PhoneNumberDao.Properties.CountryIso.columnName + "' TEXT");

                case 33:
                    db.execSQL("ALTER TABLE 'PHONE_NUMBER' ADD '" + PhoneNumberDao.Properties.NumberId.columnName + "' LONG");

                case 34:
                    db.execSQL("ALTER TABLE 'PHONE_NUMBER' ADD '" + PhoneNumberDao.Properties.NumberType.columnName + "' INTEGER");
                    db.execSQL("CREATE INDEX IF NOT EXISTS IDX_PHONE_NUMBER_NUMBER_TYPE ON PHONE_NUMBER (" + PhoneNumberDao.Properties.NumberType.columnName + ");");
                case 35:
                    db.execSQL("ALTER TABLE 'STICKERS' ADD '" + StickersDao.Properties.UpgradeV35Integer.columnName + "' INTEGER");
                    db.execSQL("ALTER TABLE 'STICKERS' ADD '" + StickersDao.Properties.UpgradeV35SecondInteger.columnName + "' INTEGER");

                case 36:
                    db.execSQL("ALTER TABLE 'CONTACT' ADD '" + ContactDao.Properties.UpgradeV36Text.columnName + "' TEXT");

                case 37:
                    db.execSQL("ALTER TABLE 'CONVERSATION' ADD '" + ConversationDao.Properties.HasCalls.columnName + "' INTEGER");

                default:
                    break;

            }

        }

    }

    /**
     * These getters return the static fields directly, so after close they return null.
     */
    public DaoMaster getDaoMaster() {
        return daoMaster;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    //
    // TABLES
    //

    public MessageDao getMessageDao() {
        // Each DAO getter dereferences daoSession, so calling one after close and before a new
        // init throws NullPointerException.
        return daoSession.getMessageDao();
    }

    public ContactDao getContactDao() {
        return daoSession.getContactDao();
    }

    public PhoneNumberDao getPhoneNumberDao() {
        return daoSession.getPhoneNumberDao();
    }

    public ConversationDao getConversationDao() {
        return daoSession.getConversationDao();
    }

    public ConversationParticipantDao getConversationParticipantDao() {
        return daoSession.getConversationParticipantDao();
    }

    public AttachmentDao getAttachmentDao() {
        return daoSession.getAttachmentDao();
    }

    public StickersPackageDao getStickersPackageDao() {
        return daoSession.getStickersPackageDao();
    }

    public StickersDao getStickersDao() {
        return daoSession.getStickersDao();
    }

    public CallDao getCallDao() {
        return daoSession.getCallDao();
    }

    // Crashlytics.log guarded and timed by SafeDK
    public static void logToCrashlytics(String message) {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->log(Ljava/lang/String;)V");
        // Returns without logging when SafeDK reports the Crashlytics SDK as disabled.
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }
        // The log call is wrapped in start and stop measurements that StartTimeStats records under
        // the Crashlytics key.
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.crashlytics", "Lcom/crashlytics/android/Crashlytics;->log(Ljava/lang/String;)V");
        Crashlytics.log(message);
        stats.stopMeasure("Lcom/crashlytics/android/Crashlytics;->log(Ljava/lang/String;)V");
    }

}
