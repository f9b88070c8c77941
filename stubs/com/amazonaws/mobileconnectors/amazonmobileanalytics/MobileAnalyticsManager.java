// Stand-in for Amazon Mobile Analytics (aws-android-sdk-mobileanalytics is not served): events stay on the device.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobileAnalyticsManager {

    private static final Map<String, MobileAnalyticsManager> INSTANCES = new HashMap<>();

    private final EventClient eventClient = new EventClient();
    private final SessionClient sessionClient = new SessionClient(eventClient);

    public static synchronized MobileAnalyticsManager getOrCreateInstance(Context context, String appId, String identityPoolId)
            throws InitializationException {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new InitializationException("A context and an app id are required");
        }
        // identityPoolId is ignored here; the real manager uses it to get Cognito credentials for
        // sending events.
        MobileAnalyticsManager manager = INSTANCES.get(appId);
        if (manager == null) {
            manager = new MobileAnalyticsManager();
            INSTANCES.put(appId, manager);
        }
        return manager;
    }

    public EventClient getEventClient() {
        return eventClient;
    }

    public SessionClient getSessionClient() {
        return sessionClient;
    }

    public static synchronized MobileAnalyticsManager getInstance(String appId) {
        return INSTANCES.get(appId);
    }
}
