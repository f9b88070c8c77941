package com.dralatec.traceback.integrations.millennial;

import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.events.AdConnectorEventHandler;
import com.dralatec.traceback.events.EventKeys;

import org.json.JSONException;
import org.json.JSONObject;

/** Watches Millennial's full-screen ad activity (interstitials) and reports its ad events through the library. */
final class MillennialAdEventListener extends AdConnectorEventHandler {
    static final String AD_ACTIVITY = "com.millennialmedia.internal.MMActivity";

    MillennialAdEventListener(DralatecConnector connector) {
        super(connector);
    }

    @Override
    public void setupListeners() {
        JSONObject json = new JSONObject();
        try {
            json.put(EventKeys.AD_NETWORK, getConnector().getConnectorDisplayName());
            json.put(EventKeys.TITLE, AD_ACTIVITY);
        } catch (JSONException e) {
            LogUtils.LogError(getConnector().getConnectorDisplayName(), e.getLocalizedMessage());
        }
        setupActivityListener(json);
    }

    @Override
    public void register() {
    }
}
