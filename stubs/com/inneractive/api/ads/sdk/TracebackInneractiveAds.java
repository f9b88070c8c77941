// Stand-in for TracebackInneractiveAds (the traceback library's helper in the legacy Inneractive SDK package, not served): referenced by the traceback integrations.
package com.inneractive.api.ads.sdk;

public class TracebackInneractiveAds {
    /** The SDK's ad-manager class. */
    public static Class ˏ() {
        return InneractiveAdManager.class;
    }

    /** The ad id shown in an interstitial view; the stand-in SDK never shows one. */
    public static String ॱ(InneractiveInterstitialView view) {
        return null;
    }
}
