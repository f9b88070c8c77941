/*
 * Passes the SDK's rewarded-video activity class name to the base handler's activity watching in
 * setupListeners. register adds no subscriptions, so this integration's events come only from that
 * watch.
 */
package com.dralatec.traceback.integrations.fyber;

import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.events.AdConnectorEventHandler;

/** Watches Fyber's rewarded-video activity and reports its ad events through the library. */
final class FyberConnectorAdListener extends AdConnectorEventHandler {
    static final String AD_ACTIVITY = "com.fyber.ads.videos.RewardedVideoActivity";

    FyberConnectorAdListener(DralatecConnector connector) {
        super(connector);
    }

    @Override
    public void setupListeners() {
        watchAdActivity(AD_ACTIVITY);
    }

    @Override
    public void register() {
    }
}
