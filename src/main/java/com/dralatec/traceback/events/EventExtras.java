/*
 * Each value is its constant's name in lower case; for example, DEST_URLS is "dest_urls". A key
 * found in event data therefore maps straight back to its constant. Singular and plural pairs such
 * as DEST_URL and DEST_URLS, or FINAL_URL and FINAL_URLS, are separate keys.
 */
package com.dralatec.traceback.events;

/** Keys of the extra data put on ad events. */
public final class EventExtras {
    private EventExtras() {
    }

    public static final String CREATIVE_TYPE = "creative_type";
    public static final String DEST_URL = "dest_url";
    public static final String DEST_URLS = "dest_urls";
    public static final String END_CARD_IMAGE_URLS = "end_card_image_urls";
    public static final String EXCLUDED_KEY = "excluded_key";
    public static final String FINAL_URL = "final_url";
    public static final String FINAL_URLS = "final_urls";
    public static final String ICON_URLS = "icon_urls";
    public static final String ID_KEY = "id_key";
    public static final String IMAGE_URLS = "image_urls";
    public static final String PENDING_KEY = "pending_key";
    public static final String SOURCE_URLS = "source_urls";
    public static final String TIMESTAMP_KEY = "timestamp_key";
    public static final String VIDEO_URLS = "video_urls";
}
