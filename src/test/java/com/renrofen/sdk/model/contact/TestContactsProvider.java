/*
 * Keeps an in-memory SQLite database shaped like the platform contacts provider: raw_contacts and
 * data tables, with views that derive display names, group raw contacts into contacts by
 * contact_id and join data rows to their contact. query picks a view from the URI's first path
 * segment and adds name-filter, phone-lookup and phone-only conditions to the caller's selection.
 * insert, update and delete write the two tables, and each one notifies observers of the contacts
 * authority. register must run first so that onCreate builds the schema; addContact and countData
 * use the same database for test setup and checks.
 */
package com.renrofen.sdk.model.contact;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.List;

/**
 * The device's address book for the tests (Robolectric has none): raw contacts with their data
 * rows, joined into contacts, answering the queries, inserts, updates and batches the app makes.
 */
public class TestContactsProvider extends ContentProvider {

    private static final String PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
    private static final String NAME = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;
    /**
     * Created in onCreate; every method assumes onCreate has already run, which
     * setupContentProvider ensures.
     */
    private SQLiteDatabase db;

    /** Registers the provider under the contacts authority. */
    public static TestContactsProvider register() {
        return Robolectric.setupContentProvider(TestContactsProvider.class, ContactsContract.AUTHORITY);
    }

    /** Adds a device contact (a raw contact of no account) with one mobile number; returns its contact id. */
    public long addContact(String name, String number) {
        ContentValues raw = new ContentValues();
        raw.putNull(ContactsContract.RawContacts.ACCOUNT_TYPE);
        // Inserting a raw contact also sets its contact_id to its own id, so the raw id returned
        // here is also the new contact's id.
        long rawId = ContentUris.parseId(insert(ContactsContract.RawContacts.CONTENT_URI, raw));
        ContentValues data = new ContentValues();
        data.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        data.put(ContactsContract.Data.MIMETYPE, NAME);
        data.put(ContactsContract.Data.DATA1, name);
        insert(ContactsContract.Data.CONTENT_URI, data);
        // The same ContentValues is reused for the phone row: the raw contact id is kept, mimetype
        // and data1 are overwritten and data2 is added. The name row was already written, so it
        // never gets data2.
        data.put(ContactsContract.Data.MIMETYPE, PHONE);
        data.put(ContactsContract.Data.DATA1, number);
        data.put(ContactsContract.Data.DATA2, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        insert(ContactsContract.Data.CONTENT_URI, data);
        return rawId;
    }

    /** The rows of the data table of that mimetype and raw contact. */
    public int countData(long rawContactId, String mimetype) {
        // Counts straight from the table rather than through query, so deleted flags and the views
        // play no part.
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM data WHERE raw_contact_id = ? AND mimetype = ?",
                new String[]{String.valueOf(rawContactId), mimetype})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database that lives only as long as this provider
        // instance.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER, account_type TEXT, account_name TEXT,"
                + " sourceid TEXT, sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT, dirty INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0, version INTEGER DEFAULT 1)");
        StringBuilder columns = new StringBuilder();
        // Builds data1 to data15 as TEXT, matching the generic data columns of
        // ContactsContract.Data.
        for (int i = 1; i <= 15; i++) {
            columns.append(", data").append(i).append(" TEXT");
        }
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT" + columns + ")");
        // Subquery giving a raw contact's first structured-name row in insertion order, or null
        // when it has none.
        String name = "(SELECT d.data1 FROM data d WHERE d.raw_contact_id = r._id AND d.mimetype = '" + NAME + "' ORDER BY d._id LIMIT 1)";
        db.execSQL("CREATE VIEW raw_view AS SELECT r.*, " + name + " AS display_name, " + name + " AS display_name_primary FROM raw_contacts r");
        // One row per contact_id among undeleted raw contacts. When several raw contacts share a
        // contact, MIN picks the alphabetically first name, and has_phone_number is 1 if any of
        // them has a phone row.
        db.execSQL("CREATE VIEW contact_view AS SELECT contact_id AS _id, 'lookup' || contact_id AS lookup, MIN(display_name) AS display_name,"
                + " MIN(display_name) AS display_name_primary, MIN(display_name) AS sort_key, NULL AS photo_uri,"
                + " EXISTS (SELECT 1 FROM data d, raw_contacts r2 WHERE d.raw_contact_id = r2._id AND r2.contact_id = raw_view.contact_id"
                + " AND d.mimetype = '" + PHONE + "') AS has_phone_number FROM raw_view WHERE deleted = 0 GROUP BY contact_id");
        // Every data row with its raw contact's account and name and its contact's lookup and
        // phone flag. The LEFT JOIN keeps rows whose contact has no undeleted raw contact, with
        // null contact columns.
        db.execSQL("CREATE VIEW data_view AS SELECT d.*, r.contact_id, r.account_type, r.account_name, r.display_name,"
                + " r.display_name AS display_name_primary, r.display_name AS sort_key, c.lookup, c.photo_uri, c.has_phone_number, 1 AS in_visible_group"
                + " FROM data d JOIN raw_view r ON d.raw_contact_id = r._id LEFT JOIN contact_view c ON c._id = r.contact_id");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> path = uri.getPathSegments();
        String table;
        int filter = path.indexOf("filter"); // contacts/filter/<name> and data/phones/filter/<name>
        // Matches a name that starts with the segment, or a word inside it that does: 'Le' matches
        // both 'Lee' and 'Ann Lee'. Quotes are doubled because the text goes into the SQL itself.
        if (filter > 0 && path.size() > filter + 1) {
            String like = "'" + path.get(filter + 1).replace("'", "''") + "%'";
            selection = and(selection, "(display_name LIKE " + like + " OR display_name LIKE '% ' || " + like + ")");
        }
        // Keeps only the digits of both numbers and matches when either ends with the other, so +1
        // 415 000 0100 and 4150000100 match. An empty wanted number matches nothing, and the list
        // starts at -1 so the IN clause is never empty.
        if (path.get(0).equals("phone_lookup")) {
            StringBuilder ids = new StringBuilder("-1");
            String wanted = path.get(1).replaceAll("\\D", "");
            try (Cursor c = db.rawQuery("SELECT contact_id, data1 FROM data_view WHERE mimetype = ?", new String[]{PHONE})) {
                while (c.moveToNext()) {
                    String digits = c.getString(1).replaceAll("\\D", "");
                    if (!wanted.isEmpty() && (digits.endsWith(wanted) || wanted.endsWith(digits))) {
                        ids.append(',').append(c.getLong(0));
                    }
                }
            }
            selection = and(selection, "_id IN (" + ids + ")");
            table = "contact_view";
        } else if (path.get(0).equals("contacts")) {
            table = "contact_view";
        } else if (path.get(0).equals("raw_contacts")) {
            table = "raw_view";
        } else if (path.get(0).equals("data")) {
            table = "data_view";
            // Only data/phones narrows to phone rows; plain data queries see every mimetype.
            if (path.size() > 1 && path.get(1).equals("phones")) {
                selection = and(selection, "mimetype = '" + PHONE + "'");
            }
        } else {
            return null;
        }
        // The COLLATE LOCALIZED clause is removed from the caller's order before it reaches this
        // database.
        String order = sortOrder == null ? null : sortOrder.replace(" COLLATE LOCALIZED", "");
        return db.query(table, projection, selection, args, null, null, order);
    }

    /**
     * Appends a condition and wraps the caller's part in parentheses, so an OR inside it cannot
     * bind past the AND.
     */
    private static String and(String selection, String more) {
        return selection == null ? more : "(" + selection + ") AND " + more;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null); // as the system's provider tells of each change
        String first = uri.getPathSegments().get(0);
        if (first.equals("raw_contacts")) {
            // A new raw contact starts as its own contact; aggregation exceptions in update may
            // move it later.
            long id = db.insert("raw_contacts", null, values);
            ContentValues own = new ContentValues();
            own.put("contact_id", id);
            db.update("raw_contacts", own, "_id = ?", new String[]{String.valueOf(id)});
            return ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, id);
        } else if (first.equals("data")) {
            return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, db.insert("data", null, values));
        }
        return null; // groups and settings: nothing kept
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
        String first = uri.getPathSegments().get(0);
        if (first.equals("aggregation_exceptions")) {
            String one = values.getAsString(ContactsContract.AggregationExceptions.RAW_CONTACT_ID1);
            String two = values.getAsString(ContactsContract.AggregationExceptions.RAW_CONTACT_ID2);
            boolean together = values.getAsInteger(ContactsContract.AggregationExceptions.TYPE) == ContactsContract.AggregationExceptions.TYPE_KEEP_TOGETHER;
            if (together) {
                // both raw contacts join the older of their two contacts
                String contacts = "(SELECT contact_id FROM raw_contacts WHERE _id IN (?, ?))";
                // Every raw contact under either of the two contacts moves to the smaller contact
                // id. For example, raw 5 under contact 3 and raw 8 under contact 8 both end up
                // under 3, along with any others already under 3 or 8.
                db.execSQL("UPDATE raw_contacts SET contact_id = (SELECT MIN(contact_id) FROM raw_contacts WHERE _id IN (?, ?))"
                        + " WHERE contact_id IN " + contacts, new Object[]{one, two, one, two});
            } else {
                // Any other type splits the two raw contacts back into contacts of their own ids.
                db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE _id IN (?, ?)", new Object[]{one, two});
            }
            // Always reports one row changed, whatever the statements touched.
            return 1;
        }
        // Any first segment other than raw_contacts writes the data table; a URI with an id
        // segment limits the update to that row.
        String table = first.equals("raw_contacts") ? "raw_contacts" : "data";
        if (uri.getPathSegments().size() > 1) {
            selection = and(selection, "_id = " + ContentUris.parseId(uri));
        }
        return db.update(table, values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
        // Rows are removed outright rather than flagged as deleted; only the selection picks them.
        String table = uri.getPathSegments().get(0).equals("raw_contacts") ? "raw_contacts" : "data";
        return db.delete(table, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
