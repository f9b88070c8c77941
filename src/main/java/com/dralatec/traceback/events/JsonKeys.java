/*
 * Most values are their constant's name in lower case; ARG_PREFIX is "arg_" and ends in an
 * underscore. The tracked keys run from FIRST to SEVENTH and the extra keys from FIRST to SECOND.
 * TRANSACTION_ID, ENTITY_TRANSACTION_ID and ROOT_TRANSACTION_ID are three separate keys. Changing
 * a value changes the key in every message built with it.
 */
package com.dralatec.traceback.events;

/** Keys of the library's JSON messages. */
public final class JsonKeys {
    private JsonKeys() {
    }

    public static final String ARG_PREFIX = "arg_";
    public static final String CALL_TIME = "call_time";
    public static final String CONNECTOR_VERSION = "connector_version";
    public static final String ENTITY_INFO = "entity_info";
    public static final String ENTITY_TRANSACTION_ID = "entity_transaction_id";
    public static final String FIFTH_TRACKED_KEY = "fifth_tracked_key";
    public static final String FIRST_EXTRA_KEY = "first_extra_key";
    public static final String FIRST_TRACKED_KEY = "first_tracked_key";
    public static final String FORWARDED_EVENT = "forwarded_event";
    public static final String FOURTH_TRACKED_KEY = "fourth_tracked_key";
    public static final String PAYLOAD = "payload";
    public static final String ROOT_TRANSACTION_ID = "root_transaction_id";
    public static final String S = "s";
    public static final String SDK_VERSION = "sdk_version";
    public static final String SECOND_EXTRA_KEY = "second_extra_key";
    public static final String SECOND_TRACKED_KEY = "second_tracked_key";
    public static final String SEVENTH_TRACKED_KEY = "seventh_tracked_key";
    public static final String SIXTH_TRACKED_KEY = "sixth_tracked_key";
    public static final String THIRD_TRACKED_KEY = "third_tracked_key";
    public static final String TRANSACTION_ID = "transaction_id";
    public static final String W = "w";
}
