/*
 * A single process-wide instance, built from the application context on the first getInstance
 * call, reads an id from a private preferences file. The first getId creates a random UUID and
 * stores it, so later calls and later app starts return the same id until the file is cleared.
 */
package com.dralatec.traceback.events;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** A random id kept for this install, used when the advertising id can't be had. */
final class FallbackIdProvider {
    private static FallbackIdProvider instance;
    private final SharedPreferences preferences;

    private FallbackIdProvider(Context context) {
        preferences = context.getApplicationContext()
                .getSharedPreferences("com.dralatec.traceback.fallback", Context.MODE_PRIVATE);
    }

    static synchronized FallbackIdProvider getInstance(Context context) {
        if (instance == null) {
            instance = new FallbackIdProvider(context);
        }
        return instance;
    }

    synchronized String getId() {
        String id = preferences.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // commit writes before returning, and getId is synchronized, so two threads in the
            // process can't create and store different ids.
            preferences.edit().putString("id", id).commit();
        }
        return id;
    }
}
