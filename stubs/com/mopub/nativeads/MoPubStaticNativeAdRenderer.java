// Stand-in for MoPub's MoPubStaticNativeAdRenderer (MoPub SDK is not served): inflates its layout; no ad ever reaches it.
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer extends StaticAdRenderer {
    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        super(viewBinder.layoutId);
    }
}
