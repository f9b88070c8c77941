// Stand-in for the copy of MoPub's MoPubRecyclerAdapter that the reporting adapter extends (MoPub SDK is not served).
package com.mopub.nativeads;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.mopub.common.VisibilityTracker;

public class ClonedMoPubRecyclerAdapter extends MoPubRecyclerAdapter {
    public ClonedMoPubRecyclerAdapter(Activity activity, RecyclerView.Adapter originalAdapter) {
        super(activity, originalAdapter);
    }

    public ClonedMoPubRecyclerAdapter(Activity activity, RecyclerView.Adapter originalAdapter,
                                      MoPubNativeAdPositioning.MoPubServerPositioning adPositioning) {
        super(activity, originalAdapter, adPositioning);
    }

    public ClonedMoPubRecyclerAdapter(Activity activity, RecyclerView.Adapter originalAdapter,
                                      MoPubNativeAdPositioning.MoPubClientPositioning adPositioning) {
        super(activity, originalAdapter, adPositioning);
    }

    ClonedMoPubRecyclerAdapter(MoPubStreamAdPlacer streamAdPlacer, RecyclerView.Adapter originalAdapter,
                               VisibilityTracker visibilityTracker) {
        super(streamAdPlacer, originalAdapter, visibilityTracker);
    }
}
