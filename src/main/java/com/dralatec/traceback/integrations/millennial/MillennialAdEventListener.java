/*
 * Passes the SDK's full-screen activity class name to the base handler's activity watching in
 * setupListeners. register adds no subscriptions, so all events come from that watch.
 */
package com.dralatec.traceback.integrations.millennial;

import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.events.AdConnectorEventHandler;

/** Watches Millennial's full-screen ad activity (interstitials) and reports its ad events through the library. */
final class MillennialAdEventListener extends AdConnectorEventHandler {
    static final String AD_ACTIVITY = "com.millennialmedia.internal.MMActivity";

    MillennialAdEventListener(DralatecConnector connector) {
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
