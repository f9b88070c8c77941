// Stand-in for InneractiveAdRequest (legacy Inneractive SDK, not served): referenced by the traceback integrations.
package com.inneractive.api.ads.sdk;

public class InneractiveAdRequest {
    private final String appId;

    public InneractiveAdRequest(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
