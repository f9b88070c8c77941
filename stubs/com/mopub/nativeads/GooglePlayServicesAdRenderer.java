// Stand-in for MoPub's GooglePlayServicesAdRenderer (MoPub SDK is not served): inflates its layout; no ad ever reaches it.
package com.mopub.nativeads;

public class GooglePlayServicesAdRenderer extends StaticAdRenderer {
    public GooglePlayServicesAdRenderer(MediaViewBinder mediaViewBinder) {
        super(mediaViewBinder.layoutId);
    }

    public GooglePlayServicesAdRenderer(ViewBinder viewBinder) {
        super(viewBinder.layoutId);
    }
}
