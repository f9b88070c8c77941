/*
 * Locates and deletes one database with a fixed name through the Context database API.
 */
package com.renrofen.textme.storage;

import android.content.Context;

/**
 * The database file left by the app's earlier generation ("textme.db"), removed at sign-out.
 */
public class LegacyDatabase {

    private static final String DATABASE_NAME = "textme.db";

    private final Context context;

    public LegacyDatabase(Context context) {
        this.context = context;
    }

    /**
     * Static, so the check needs no instance; it looks in the app's database directory.
     */
    public static boolean exists(Context context) {
        return context.getDatabasePath(DATABASE_NAME).exists();
    }

    public String getDatabaseName() {
        return DATABASE_NAME;
    }

    public boolean delete() {
        // Returns false when there was no such database to delete.
        return context.deleteDatabase(DATABASE_NAME);
    }
}
