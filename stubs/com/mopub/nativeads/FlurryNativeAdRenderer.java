// Stand-in for MoPub's FlurryNativeAdRenderer (MoPub SDK is not served): inflates its layout; no ad ever reaches it.
package com.mopub.nativeads;

public class FlurryNativeAdRenderer extends StaticAdRenderer {
    public FlurryNativeAdRenderer(FlurryViewBinder viewBinder) {
        super(viewBinder.staticViewBinder.layoutId);
    }
}
