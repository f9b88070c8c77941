/*
 * Both entry points finish at once. startMigrationIfNeeded always answers false and never calls
 * its listener. migrateData calls the callback synchronously, on the caller's thread, before it
 * returns.
 */
package com.renrofen.textme3.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.renrofen.sdk.api.authentication.response.AuthenticationResponse;
import com.renrofen.sdk.api.common.ApiListener;

/**
 * Moves the data of an earlier app version into the signed-in user's database.
 */
public class AppDataHelper {

    /**
     * True when a migration was started; the listener then gets the fresh token. This program
     * knows no earlier data format, so there is never anything to migrate.
     */
    public static boolean startMigrationIfNeeded(Context context, ApiListener<AuthenticationResponse> listener) {
        return false;
    }

    /** Moves the data, then tells the callback (nothing to move here). */
    public static void migrateData(Context context, Handler.Callback callback) {
        // The message comes from the shared Message pool and carries no data; the callback's
        // boolean result is ignored, and a null callback throws NullPointerException.
        callback.handleMessage(Message.obtain());
    }
}
