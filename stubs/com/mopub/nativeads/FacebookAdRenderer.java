// Stand-in for MoPub's FacebookAdRenderer (MoPub SDK is not served): inflates its layout; no ad ever reaches it.
package com.mopub.nativeads;

public class FacebookAdRenderer extends StaticAdRenderer {
    public FacebookAdRenderer(ViewBinder viewBinder) {
        super(viewBinder.layoutId);
    }
}
