/*
 * Exposes the messages table of the textme3 SQLite database through a ContentProvider at authority
 * com.renrofen.textme3.provider. URI_MATCHER maps the path messages to the whole table and
 * messages/<number> to one row by _id; query, insert, delete, update and getType each switch on
 * that match and reject other URIs with IllegalArgumentException. onCreate opens one writable
 * database that every later call shares, so it must succeed before the data methods are used.
 */
package com.renrofen.textme3.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class MessageProvider extends ContentProvider {
	
	private static final String TABLE_MESSAGES = "messages";
	private static final String _ID = "_id";
	private static final int MESSAGES = 1;
	private static final int MESSAGES_ID = 2;
	private static final String MESSAGE_DIR_TYPE = "vnd.android.cursor.dir/messages/messages";
	private static final String MESSAGE_ITEM_TYPE = "vnd.android.cursor.item/messages/messages";
	
	/**
	 * The # wildcard matches only a numeric segment, so for MESSAGES_ID the last path segment is
	 * digits, e.g. messages/42 yields 42.
	 */
	public static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	
	static {
		URI_MATCHER.addURI("com.renrofen.textme3.provider", 
				TABLE_MESSAGES, MESSAGES);
		URI_MATCHER.addURI("com.renrofen.textme3.provider",
				TABLE_MESSAGES + "/#", 
				MESSAGES_ID);
	}
	
	private SQLiteDatabase database;
	private MessageDbHelper dbHelper;

	@Override
	public boolean onCreate() {

        this.dbHelper = new MessageDbHelper(getContext());
        // getWritableDatabase may create or upgrade the file through MessageDbHelper before it
        // returns.
        this.database = this.dbHelper.getWritableDatabase();

        if (this.database == null)
            return false;

        // A read-only handle is closed and dropped so the provider reports failure instead of
        // keeping a database it cannot write to.
        if (this.database.isReadOnly()){
            this.database.close();
            this.database = null;
            return false;
        } else {
            return true;
        }
	}

	/**
	 * Select messages
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(TABLE_MESSAGES);

        switch (URI_MATCHER.match(uri)) {
            case MESSAGES:
                break;
            case MESSAGES_ID:
                // For messages/42 this adds _id = 42, which SQLiteQueryBuilder combines with any
                // caller selection using AND.
                builder.appendWhere(_ID
                        + " = " + uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
		// No GROUP BY or HAVING; the caller's projection, selection arguments and sort order pass
		// straight through.
		Cursor cursor = builder.query(database, projection, selection,
                selectionArgs, null, null, sortOrder);
		return cursor;
	}

	/**
	 * Insert message
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {

        // do not allow inserts on MESSAGES_ID
        if (URI_MATCHER.match(uri) != MESSAGES)
			throw new IllegalArgumentException("Invalid URI: " + uri);

        // SQLiteDatabase.insert returns -1 on failure, so only a positive row id counts as
        // success.
        long rowID = this.database.insert(TABLE_MESSAGES, null, values);

        if (rowID > 0) {

            // Appends the new row id, so the path messages becomes messages/7 for row 7.
            Uri returnUri = ContentUris.withAppendedId(uri, rowID);
            return returnUri;
        }

		throw new SQLException("Error inserting into table: "
				+ TABLE_MESSAGES);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int rows = 0;
		
		String where;
		
		switch (URI_MATCHER.match(uri)) {
		
		case MESSAGES:
			// The caller's selection and arguments pass unchanged; a null selection deletes every
			// row.
			rows = this.database.delete(TABLE_MESSAGES, selection, selectionArgs);
			break;
		case MESSAGES_ID:
			// delete a specific row
			where = _ID + " = "
                    + uri.getLastPathSegment();
			// AND any other selection passed into the method
			if (selection != null && !selection.isEmpty()){
				where += " AND (" + selection + ")";
			}
			// submit modified request to database manager for deletion
			return this.database.delete(TABLE_MESSAGES, where, selectionArgs);
		default:
			throw new IllegalArgumentException("Invalid URI: " + uri);
		}
		// Only the MESSAGES branch reaches here; MESSAGES_ID returns directly.
		return rows;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
        String where;
        int rows = 0;

        switch (URI_MATCHER.match(uri)) {

            // A null selection here updates every row of the table.
            case MESSAGES:
            // submit request to database manager for update
            rows = this.database.update(TABLE_MESSAGES, values, selection, selectionArgs);
            break;
            case MESSAGES_ID:
            // update a specific row
            where = _ID + " = "
                    + uri.getLastPathSegment();
            // AND any other selection passed into the method
            if (selection != null && !selection.isEmpty()){
                where += " AND (" + selection + ")";
            }
            // For messages/42 with selection status = ? the where clause becomes _id = 42 AND
            // (status = ?).
            return this.database.update(TABLE_MESSAGES,  values, where, selectionArgs);
            default:
                throw new IllegalArgumentException("Invalid URI: " +
                        uri);
        }
        return rows;
	}

	@Override
	public String getType(Uri uri) {
		switch (URI_MATCHER.match(uri)) {
		case MESSAGES:
			return MESSAGE_DIR_TYPE;
		case MESSAGES_ID:
			return MESSAGE_ITEM_TYPE;
		default:
			throw new IllegalArgumentException("Invalid URI: " + uri);
		}
	}
}
