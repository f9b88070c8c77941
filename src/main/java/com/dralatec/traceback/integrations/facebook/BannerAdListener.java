/*
 * In register, subscribes to the integration ad-closed event named after this connector and
 * resends each one as a library ad-closed event typed as banner. setupListeners adds nothing, so
 * all the work happens in the registered handler.
 */
package com.dralatec.traceback.integrations.facebook;

import android.webkit.WebView;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.LocalEvent;
import com.facebook.ads.AdView;

import org.json.JSONObject;

/** Reports the close of a Facebook banner (AdView) whose web view the library watches. */
final class BannerAdListener extends AdEventConnectorBase {

    BannerAdListener(DralatecConnector connector) {
        super(connector);
    }

    @Override
    public void setupListeners() {
    }

    @Override
    public void register() {
        registerForEvent(EVENT_INTG_AD_CLOSED + getConnector().getConnectorName(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventData, Object... extras) {
                Object view = getParam(0, extras);
                // The first extra is expected to be the web view. Anything else, or a web view
                // with no AdView found for it, still sends the close but with a null placement.
                AdView adView = view instanceof WebView ? AdClickTracker.findAdView((WebView) view) : null;
                String placementId = adView != null ? AdClickTracker.measuredGetPlacementId(adView) : null;
                sendEvent(EVENT_AD_CLOSED, buildAdEvent(eventData, Advertising.AdType.BANNER, placementId));
            }
        });
    }
}
