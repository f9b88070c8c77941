/*
 * Passes the SDK's full-screen ad activity class name to the base handler's activity watching in
 * setupListeners. register adds no subscriptions.
 */
package com.dralatec.traceback.integrations.tapjoy;

import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.events.AdConnectorEventHandler;

/** Watches Tapjoy's full-screen ad activity and reports its ad events through the library. */
final class TapjoyAdListener extends AdConnectorEventHandler {
    static final String AD_ACTIVITY = "com.tapjoy.TJAdUnitActivity";

    TapjoyAdListener(DralatecConnector connector) {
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
