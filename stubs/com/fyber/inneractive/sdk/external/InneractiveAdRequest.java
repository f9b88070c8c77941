// Stand-in for InneractiveAdRequest (Inneractive (Fyber Marketplace) SDK, not served): referenced by the traceback integrations.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdRequest {
    private String appId;
    private String spotId;

    public String getAppId() {
        return appId;
    }

    public String getSpotId() {
        return spotId;
    }
}
