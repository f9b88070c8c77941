// Stand-in for AdResponse (MoPub SDK: a server ad response, not served): referenced by the traceback integrations.
package com.mopub.network;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing sets these fields, so getters give null and an empty list, while MoPub's fills them
 * through its builder.
 */
public class AdResponse {
    private String adType;
    private String adUnitId;
    private String networkType;
    private String dspCreativeId;
    private String clickTrackingUrl;
    private String impressionTrackingUrl;
    private List<String> impressionTrackingUrls = new ArrayList<>();
    private String stringBody;

    public String getAdType() {
        return adType;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getDspCreativeId() {
        return dspCreativeId;
    }

    public String getClickTrackingUrl() {
        return clickTrackingUrl;
    }

    public String getImpressionTrackingUrl() {
        return impressionTrackingUrl;
    }

    public List<String> getImpressionTrackingUrls() {
        return impressionTrackingUrls;
    }

    public String getStringBody() {
        return stringBody;
    }
}
