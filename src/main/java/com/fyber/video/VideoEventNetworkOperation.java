/*
 * Defines the rewarded video version of the tracking event network operation. The nested builder
 * passes "rewarded_video_tracking" to the shared base and answers ad type "video" and id "1",
 * unlike the "0" of the banner and interstitial builders. build wraps the builder in a new
 * operation. That is the only way to create one, since the constructor is private.
 */
package com.fyber.video;

import android.support.annotation.NonNull;

import com.fyber.ads.internal.AdSpec;
import com.fyber.operations.BaseEventNetworkOperation;
import com.fyber.operations.NetworkOperation;

public final class VideoEventNetworkOperation extends BaseEventNetworkOperation {
    private VideoEventNetworkOperation(@NonNull VideoEventBuilder videoEventBuilder) {
        super(videoEventBuilder);
    }

    @Override
    protected final String getName() {
        return "VideoEventNetworkOperation";
    }

    public static final class VideoEventBuilder extends BaseEventNetworkOperation.BaseEventBuilder {
        public VideoEventBuilder(@NonNull AdSpec adSpec) {
            super(adSpec, "rewarded_video_tracking");
        }

        @Override
        protected final NetworkOperation build() {
            return new VideoEventNetworkOperation(this);
        }

        @NonNull
        @Override
        protected final String getAdType() {
            return "video";
        }

        @NonNull
        @Override
        protected final String getId() {
            return "1";
        }

        @Override
        protected final NetworkOperation.NetworkOperationBuilder getBuilder() {
            return this;
        }
    }
}
