/*
 * String constants that senders and receivers of ad events share as event names. Each value is its
 * constant's name in lower case, and RESET_EVENT_TIME is the only one without the ad_ prefix.
 */
package com.dralatec.traceback.events;

/** Names of the ad lifecycle events the library reports. */
public final class AdEventNames {
    /**
     * The private constructor stops instantiation, so only the constants are used.
     */
    private AdEventNames() {
    }

    /**
     * Compile-time constants are copied into the classes that use them, so changing a value means
     * rebuilding those classes too.
     */
    public static final String AD_BUFFERING = "ad_buffering";
    public static final String AD_CANCELLED = "ad_cancelled";
    public static final String AD_CLOSED = "ad_closed";
    public static final String AD_COMPLETED = "ad_completed";
    public static final String AD_DISMISSED = "ad_dismissed";
    public static final String AD_DISPLAYED = "ad_displayed";
    public static final String AD_ENDED = "ad_ended";
    public static final String AD_FAILED = "ad_failed";
    public static final String AD_INTERACTED = "ad_interacted";
    public static final String AD_LEFT_APP = "ad_left_app";
    public static final String AD_LOADED = "ad_loaded";
    public static final String AD_MUTED = "ad_muted";
    public static final String AD_PAUSED = "ad_paused";
    public static final String AD_PLAYBACK_STARTED = "ad_playback_started";
    public static final String AD_PREPARED = "ad_prepared";
    public static final String AD_PROGRESS = "ad_progress";
    public static final String AD_REPLAYED = "ad_replayed";
    public static final String AD_RESUMED = "ad_resumed";
    public static final String AD_RETRIED = "ad_retried";
    public static final String AD_SCHEDULED = "ad_scheduled";
    public static final String AD_SEEKED = "ad_seeked";
    public static final String AD_SKIPPED = "ad_skipped";
    public static final String AD_SKIP_REQUESTED = "ad_skip_requested";
    public static final String AD_STARTED = "ad_started";
    public static final String AD_STOPPED = "ad_stopped";
    public static final String AD_UNMUTED = "ad_unmuted";
    public static final String AD_VOLUME_CHANGED = "ad_volume_changed";
    public static final String RESET_EVENT_TIME = "reset_event_time";
}
