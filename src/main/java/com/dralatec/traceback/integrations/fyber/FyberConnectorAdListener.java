package com.dralatec.traceback.integrations.fyber;

import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.events.AdConnectorEventHandler;
import com.dralatec.traceback.events.EventKeys;

import org.json.JSONException;
import org.json.JSONObject;

/** Watches Fyber's rewarded-video activity and reports its ad events through the library. */
final class FyberConnectorAdListener extends AdConnectorEventHandler {
    static final String AD_ACTIVITY = "com.fyber.ads.videos.RewardedVideoActivity";

    FyberConnectorAdListener(DralatecConnector connector) {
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
