/*
 * Keeps one process-wide LRU cache of device contacts keyed by string, created on first use with a
 * maximum size taken from the application. Each entry's size comes from ObjectSizer, so the limit
 * is measured in the units that method returns and not in number of entries. Adding and removing
 * lock on the cache object. Adding never replaces an existing entry, so the first contact stored
 * under a key stays until it is removed or evicted.
 */
package com.renrofen.sdk.model.contact.cache;

import android.support.annotation.NonNull;
import android.util.Log;
import android.util.LruCache;

import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.sdk.model.contact.DeviceContact;
import com.renrofen.sdk.util.ObjectSizer;

public class DeviceContactCache {

    private static final String TAG = "a";

    private static LruCache<String, DeviceContact> cache;

    public static LruCache<String, DeviceContact> getCache() {
        if (cache == null) {
            // Built lazily on the first call; every other method reaches the cache through
            // getCache.
            cache = new LruCache<String, DeviceContact>(AbstractBaseApplication.getMaxCacheSize()) {
                @Override
                protected int sizeOf(String key, DeviceContact value) {
                    return sizeOfContact(key, value);
                }

                protected int sizeOfContact(String key, DeviceContact device) {
                    return ObjectSizer.sizeOf(device);
                }
            };
        }
        return cache;
    }

    public static DeviceContact getContact(@NonNull String key) {
        DeviceContact cached = getCache().get(key);
        if (cached != null) {
            Log.d(TAG, "get : " + key + " -> " + cached.toString());
        } else {
            Log.i(TAG, "DeviceContact not found for -> " + key);
        }
        return cached;
    }

    public static void addContact(@NonNull String key, @NonNull DeviceContact deviceContact) {
        Log.d(TAG, "add : " + key + " -> " + deviceContact.toString());
        synchronized (getCache()) {
            // Puts only when the key is absent, so callers must remove a stale entry before they
            // can store a fresh one.
            if (getCache().get(key) == null) {
                getCache().put(key, deviceContact);
            }
        }
    }

    public static void removeContact(String key) {
        synchronized (getCache()) {
            DeviceContact cached = getCache().get(key);
            if (cached != null) {
                Log.d(TAG, "remove : " + key + " -> " + cached.toString());
                getCache().remove(key);
            } else {
                Log.i(TAG, "No contact to remove from cache for -> " + key);
            }
        }
    }
}
