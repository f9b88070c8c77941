// Stand-in for f (Inneractive (Fyber Marketplace) SDK, obfuscated ad content, not served): referenced by the traceback integrations.
package com.fyber.inneractive.sdk.c;

public class f {
    private String clickThroughUrl;
    private boolean videoAd;

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public boolean isVideoAd() {
        return videoAd;
    }
}
