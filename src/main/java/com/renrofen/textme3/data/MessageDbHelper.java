/*
 * SQLite open helper for a database named textme3 at schema version 1; onUpgrade drops the
 * messages table and then reruns onCreate on the same handle.
 */
package com.renrofen.textme3.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MessageDbHelper extends SQLiteOpenHelper {
	
	private static final String TAG = "com.renrofen.textme3.data.a";
		
	/**
	 * Public constructor
	 */
	public MessageDbHelper(Context context) {
		// Passing null selects the default cursor factory; raising the version 1 makes Android
		// call onUpgrade for files stored at a lower version.
		super(context, "textme3", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// initialize string
		String sSQL = "";
		Log.d(TAG, "Query to extract table: " + sSQL);
		// execute command
		db.execSQL(sSQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// reset messages table and db
		db.execSQL("DROP TABLE IF EXISTS messages");
        onCreate(db);
	}

}
