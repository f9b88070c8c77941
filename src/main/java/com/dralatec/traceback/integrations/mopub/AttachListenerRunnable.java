/*
 * Holds a tracker and a native ad so that installing the event forwarder can run later as a
 * SafeRunnable; safeRun hands the ad to attachListener.
 */
package com.dralatec.traceback.integrations.mopub;

import com.mopub.nativeads.BaseNativeAd;
import com.dralatec.traceback.SafeRunnable;

final class AttachListenerRunnable extends SafeRunnable {

        private BaseNativeAd nativeAd;
        private NativeAdTracker integration;

    AttachListenerRunnable(NativeAdTracker integration, BaseNativeAd nativeAd) {
            this.integration = integration;
            this.nativeAd = nativeAd;
        }

        @Override
        public final void safeRun() {
            integration.attachListener(nativeAd);
        }
    }
