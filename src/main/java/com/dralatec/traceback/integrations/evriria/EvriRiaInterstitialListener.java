/*
 * Passes the SDK's interstitial activity class name to the base adapter's activity watching.
 * register adds no subscriptions. When processEvent is called, it sends an ad-displayed event
 * typed as interstitial, with the placement taken from the original event.
 */
package com.dralatec.traceback.integrations.evriria;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.events.EventKeys;

import org.json.JSONObject;

/** Watches EvriRia's interstitial activity and reports its ad events through the library. */
final class EvriRiaInterstitialListener extends EvriRiaAdapter {
    static final String AD_ACTIVITY = "com.evriria.sdk.EvriRiaInterstitialActivity";

    EvriRiaInterstitialListener(DralatecConnector connector) {
        super(connector);
    }

    @Override
    public void setupListeners() {
        watchAdActivity(AD_ACTIVITY);
    }

    @Override
    public void register() {
    }

    @Override
    void processEvent(JSONObject eventJSON, JSONObject origEventJSON) {
        // A null original event, or one without a placement, leaves the placement null.
        sendEvent(EVENT_AD_DISPLAYED, buildEvent(eventJSON, Advertising.AdType.INTERSTITIAL,
                origEventJSON == null ? null : origEventJSON.optString(EventKeys.PLACEMENT, null)));
    }
}
