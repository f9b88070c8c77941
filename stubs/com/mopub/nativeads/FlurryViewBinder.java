// Stand-in for MoPub's FlurryViewBinder (MoPub SDK is not served).
package com.mopub.nativeads;

public class FlurryViewBinder {
    final ViewBinder staticViewBinder;
    final int videoViewId;

    private FlurryViewBinder(Builder builder) {
        staticViewBinder = builder.staticViewBinder;
        videoViewId = builder.videoViewId;
    }

    public static class Builder {
        private final ViewBinder staticViewBinder;
        private int videoViewId;

        public Builder(ViewBinder staticViewBinder) {
            this.staticViewBinder = staticViewBinder;
        }

        public Builder videoViewId(int id) {
            videoViewId = id;
            return this;
        }

        public FlurryViewBinder build() {
            return new FlurryViewBinder(this);
        }
    }
}
