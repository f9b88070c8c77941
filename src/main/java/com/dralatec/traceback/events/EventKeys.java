/*
 * Each value is its constant's name in lower case; for example, CLICK_ADVERTISER_ID is
 * "click_advertiser_id". ADVERTISER_ID, ADVERTISER_ID_TYPE, AD_TYPE and TIMESTAMP hold the same
 * strings as their PayloadKeys namesakes, so data built with either class shares those four keys.
 * Renaming a value here changes the key on every event that uses it, and data stored under the old
 * key is no longer found by it.
 */
package com.dralatec.traceback.events;

/** Keys of an ad event's data. */
public final class EventKeys {
    private EventKeys() {
    }

    public static final String ADVERTISER_ID = "advertiser_id";
    public static final String ADVERTISER_ID_TYPE = "advertiser_id_type";
    public static final String AD_NETWORK = "ad_network";
    public static final String AD_TYPE = "ad_type";
    public static final String ATTACHED_TO_WINDOW = "attached_to_window";
    public static final String CHROME_EVENT = "chrome_event";
    public static final String CLICK_ADVERTISER_ID = "click_advertiser_id";
    public static final String CLICK_TYPE = "click_type";
    public static final String CLICK_URL = "click_url";
    public static final String ELAPSED_TIME = "elapsed_time";
    public static final String EVENT_TYPE = "event_type";
    public static final String FALLBACK_URL = "fallback_url";
    public static final String INTERNAL_FIELD = "internal_field";
    public static final String IS_BANNER = "is_banner";
    public static final String IS_REPLAY = "is_replay";
    public static final String IS_TRACKED = "is_tracked";
    public static final String IS_VISIBLE = "is_visible";
    public static final String ORIGINAL_URL = "original_url";
    public static final String PLACEMENT = "placement";
    public static final String RESOURCE_EXISTED = "resource_existed";
    public static final String SKIP_DISPLAY = "skip_display";
    public static final String TARGET_URL = "target_url";
    public static final String TIMESTAMP = "timestamp";
    public static final String TITLE = "title";
    public static final String TITLE_EVENT = "title_event";
}
