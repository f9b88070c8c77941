/*
 * All values live in one private SharedPreferences file. Every key is written as prefix plus key
 * and read back the same way, so several stores can share a file, and getAll strips the prefix
 * again. Writes use commit, which blocks until the file is saved. The extra names (getString,
 * save, putValue, updateValue, removeValue) only forward to get, put and remove, and every
 * callback form calls its callback on the caller's thread before returning.
 */
package com.dralatec.traceback.events;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * String values kept in a SharedPreferences file, under keys that start with the store's prefix.
 * The callback forms answer on the caller's thread once the value is read or written.
 */
public class PreferenceStore {
    private final SharedPreferences preferences;
    private final String prefix;

    public PreferenceStore(Context context, String name, String prefix) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // A null prefix becomes empty, so keys are then stored exactly as given.
        this.prefix = prefix == null ? "" : prefix;
    }

    public final String get(String key) {
        return preferences.getString(prefix + key, null);
    }

    public final String getString(String key) {
        return get(key);
    }

    public final void put(String key, String value) {
        // commit blocks the calling thread until the write is done, so callers that read straight
        // after put see the new value.
        preferences.edit().putString(prefix + key, value).commit();
    }

    public final void putString(String key, String value) {
        put(key, value);
    }

    public final void remove(String key) {
        preferences.edit().remove(prefix + key).commit();
    }

    /** The entries whose key the matcher accepts, keyed without the store's prefix. */
    public final Map<String, String> getAll(KeyMatcher matcher) {
        Map<String, String> result = new HashMap<String, String>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            String key = entry.getKey();
            // Entries with another prefix or a non-string value are skipped, and the matcher sees
            // the key without the prefix. For example, with prefix "Cfg" the stored key
            // "Cfgads/url" is tested and returned as "ads/url".
            if (key.startsWith(prefix) && entry.getValue() instanceof String
                    && matcher.matches(key.substring(prefix.length()))) {
                result.put(key.substring(prefix.length()), (String) entry.getValue());
            }
        }
        return result;
    }

    public final void read(String key, UidCallback callback) {
        // A missing key reaches the callback as null. The callback's checked encoding exception is
        // rethrown unchecked, so callers need no catch.
        try {
            callback.onResult(get(key));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public final void save(String key, String value) {
        put(key, value);
    }

    public final void getString(String key, StringCallback callback) {
        callback.onResult(get(key));
    }

    public final void getValue(String key, ValueCallback callback) {
        callback.onValue(get(key));
    }

    /** The entries whose key starts with keyPrefix. */
    public final void getValues(final String keyPrefix, MapCallback callback) {
        // The copy exists because MapCallback takes a HashMap while getAll is declared to return a
        // Map. Only keys starting with keyPrefix (after the store prefix) are included.
        HashMap<String, String> values = new HashMap<String, String>(getAll(new KeyMatcher(keyPrefix)));
        callback.onValues(values);
    }

    public final void putValue(String key, String value) {
        put(key, value);
    }

    public final void updateValue(String key, String value) {
        put(key, value);
    }

    public final void removeValue(String key) {
        remove(key);
    }

    /** Runs once the store's pending work is done. */
    public interface PendingTask {
        void onReady();
    }

    public interface StringCallback {
        void onResult(String value);
    }

    public interface UidCallback {
        void onResult(String value) throws UnsupportedEncodingException;
    }

    public interface ValueCallback {
        void onValue(String value);
    }

    public interface MapCallback {
        void onValues(HashMap<String, String> values);
    }
}
