/*
 * Keeps a process-wide, bounded memory of contacts by key; it is static, so every caller shares
 * one cache. Null keys and null contacts are ignored, and get returns null both for a null key and
 * for a miss.
 */
package com.renrofen.textme3.database.cache;

import android.util.LruCache;

import com.renrofen.textme3.database.gen.Contact;

/**
 * Contacts recently looked up by identifier (user id, user name or phone number), so repeated
 * lookups skip the database.
 */
public class ContactCache {

    /**
     * Each entry counts as one, so the 501st distinct key evicts the least recently used entry;
     * one contact stored under several keys takes several slots.
     */
    private static final LruCache<String, Contact> cache = new LruCache<>(500);

    public static Contact get(String key) {
        return key == null ? null : cache.get(key);
    }

    public static void put(String key, Contact contact) {
        if (key != null && contact != null) {
            cache.put(key, contact);
        }
    }

    /**
     * After a contact changes, its keys must be removed here, otherwise get keeps returning the
     * old object.
     */
    public static void remove(String key) {
        if (key != null) {
            cache.remove(key);
        }
    }
}
