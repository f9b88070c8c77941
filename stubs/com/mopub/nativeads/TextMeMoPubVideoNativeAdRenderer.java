// Stand-in for MoPub's TextMeMoPubVideoNativeAdRenderer (MoPub SDK is not served): inflates its layout; no ad ever reaches it.
package com.mopub.nativeads;

public class TextMeMoPubVideoNativeAdRenderer extends StaticAdRenderer {
    public TextMeMoPubVideoNativeAdRenderer(MediaViewBinder viewBinder) {
        super(viewBinder.layoutId);
    }
}
