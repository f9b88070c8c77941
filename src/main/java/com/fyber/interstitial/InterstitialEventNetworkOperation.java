/*
 * Defines the interstitial version of the tracking event network operation. The nested builder
 * passes "interstitial_tracking" to the shared base and answers ad type "interstitial" and id "0".
 * build wraps the configured builder in a new operation named "InterstitialEventNetworkOperation".
 * Because the constructor is private, instances exist only through the builder.
 */
package com.fyber.interstitial;

import android.support.annotation.NonNull;

import com.fyber.ads.internal.AdSpec;
import com.fyber.operations.BaseEventNetworkOperation;
import com.fyber.operations.NetworkOperation;

public final class InterstitialEventNetworkOperation extends BaseEventNetworkOperation {
    private InterstitialEventNetworkOperation(@NonNull InterstitialEventBuilder interstitialEventBuilder) {
        super(interstitialEventBuilder);
    }

    @Override
    protected final String getName() {
        return "InterstitialEventNetworkOperation";
    }

    public static final class InterstitialEventBuilder extends BaseEventNetworkOperation.BaseEventBuilder {

        public InterstitialEventBuilder(@NonNull AdSpec adSpec) {
            super(adSpec, "interstitial_tracking");
        }

        @Override
        protected final NetworkOperation build() {
            return new InterstitialEventNetworkOperation(this);
        }

        @Override
        @NonNull
        protected final String getAdType() {
            return "interstitial";
        }

        @Override
        @NonNull
        protected final String getId() {
            return "0";
        }

        /**
         * Returns this same builder to the base class rather than a new one.
         */
        @Override
        protected final NetworkOperation.NetworkOperationBuilder getBuilder() {
            return this;
        }
    }
}
