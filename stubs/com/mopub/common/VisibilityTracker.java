// Stand-in for MoPub's VisibilityTracker (MoPub SDK is not served): no ad view is ever tracked.
package com.mopub.common;

import android.content.Context;

public class VisibilityTracker {
    public VisibilityTracker(Context context) {
    }

    public void destroy() {
    }
}
