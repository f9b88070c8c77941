// Stand-in for VastVideoConfig (MoPub SDK: a VAST video configuration, not served): referenced by the traceback integrations.
package com.mopub.mobileads;

import java.util.ArrayList;
import java.util.List;

public class VastVideoConfig {
    private List<VastTracker> impressionTrackers = new ArrayList<>();
    private String clickThroughUrl;
    private String dspCreativeId;
    private String networkMediaFileUrl;
    private boolean rewardedVideo;

    public List<VastTracker> getImpressionTrackers() {
        return impressionTrackers;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public String getDspCreativeId() {
        return dspCreativeId;
    }

    public String getNetworkMediaFileUrl() {
        return networkMediaFileUrl;
    }

    public boolean isRewardedVideo() {
        return rewardedVideo;
    }
}
