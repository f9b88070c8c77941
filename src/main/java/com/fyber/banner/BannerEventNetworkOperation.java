/*
 * Defines the banner version of the tracking event network operation. The nested builder passes
 * "banner_tracking" to the shared base and answers ad type "banner" and id "0". Its build method
 * wraps the configured builder in an operation that reports its own name. The constructor is
 * private, so instances come only through the builder.
 */
package com.fyber.banner;

import android.support.annotation.NonNull;

import com.fyber.ads.internal.AdSpec;
import com.fyber.operations.BaseEventNetworkOperation;
import com.fyber.operations.NetworkOperation;

public final class BannerEventNetworkOperation extends BaseEventNetworkOperation {
    private BannerEventNetworkOperation(BannerEventBuilder bannerEventBuilder) {
        super(bannerEventBuilder);
    }

    @Override
    protected final String getName() {
        return "BannerEventNetworkOperation";
    }

    public static final class BannerEventBuilder extends BaseEventNetworkOperation.BaseEventBuilder {
        public BannerEventBuilder(@NonNull AdSpec adSpec) {
            super(adSpec, "banner_tracking");
        }

        @Override
        protected final NetworkOperation build() {
            return new BannerEventNetworkOperation(this);
        }

        @Override
        @NonNull
        protected final String getAdType() {
            return "banner";
        }

        @Override
        @NonNull
        protected final String getId() {
            return "0";
        }

        /**
         * Returns this same builder, so the base class keeps working on the instance the caller
         * configured.
         */
        @Override
        protected final NetworkOperation.NetworkOperationBuilder getBuilder() {
            return this;
        }
    }
}
