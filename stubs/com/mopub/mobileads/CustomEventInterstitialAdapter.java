// Stand-in for MoPub's CustomEventInterstitialAdapter (MoPub SDK is not served): holds the custom event that serves an interstitial.
package com.mopub.mobileads;

public class CustomEventInterstitialAdapter {
    private CustomEventInterstitial mCustomEventInterstitial;
}
