/*
 * Handles native videos shown in MediaLayout under the key "video". When the app carries that
 * layout, the constructor attaches view listeners for it and destroy removes them. register turns
 * the displayed event into a video-started event and the clicked event into an ad-clicked event,
 * both typed as video.
 */
package com.dralatec.traceback.integrations.mopub;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.LocalEvent;
import com.mopub.nativeads.MediaLayout;

import org.json.JSONObject;

/** Tracks MoPub native video ads shown in a MediaLayout, when the app has that layout. */
final class VideoListener extends MoPubEventBuilder {
    private static final String KEY = "video";
    /**
     * Fixed at construction. destroy reads it so that it removes listeners only when the
     * constructor added them.
     */
    private final boolean mediaLayoutAvailable;

    VideoListener(DralatecConnector connector, boolean mediaLayoutAvailable) {
        super(connector);
        this.mediaLayoutAvailable = mediaLayoutAvailable;
        // set up here, not in setupListeners: the base constructor runs that before the flag is set
        if (mediaLayoutAvailable) {
            setupViewListeners(buildBaseEvent(MediaLayout.class.getName(), KEY));
        }
    }

    @Override
    public void setupListeners() {
    }

    @Override
    public void register() {
        String suffix = getConnector().getConnectorName() + KEY;
        registerForEvent(EVENT_INTG_AD_DISPLAYED + suffix, new LocalEvent() {
            @Override
            public void onEvent(JSONObject event, Object... args) {
                // Both extra arguments are null, so only the event and the video type decorate it.
                sendEvent(EVENT_VIDEO_STARTED, decorateEvent(event, Advertising.AdType.VIDEO, null, null));
            }
        });
        registerForEvent(EVENT_INTG_AD_CLICKED + suffix, new LocalEvent() {
            @Override
            public void onEvent(JSONObject event, Object... args) {
                sendEvent(EVENT_AD_CLICKED, decorateEvent(event, Advertising.AdType.VIDEO, null, null));
            }
        });
    }

    @Override
    public void destroy() {
        if (mediaLayoutAvailable) {
            removeViewListeners(buildBaseEvent(MediaLayout.class.getName(), KEY));
        }
    }
}
