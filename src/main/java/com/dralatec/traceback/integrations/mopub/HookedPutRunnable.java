/*
 * Takes the NativeAd stored by a HookedWeakMap put and fetches its BaseNativeAd through a timed
 * wrapper. It then posts an AttachListenerRunnable for that ad to the main thread of the tracker,
 * which is the integration held by the map's installer.
 */
package com.dralatec.traceback.integrations.mopub;

import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.NativeAd;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.CallbackSafeRunnable;

/**
 * Scheduled for every <code>put</code> on {@link HookedWeakMap}; hands the ad's base native ad to the tracker.
 */
final class HookedPutRunnable extends CallbackSafeRunnable {

    private HookedWeakMap wrapper;
    private NativeAd nativeAd;

    HookedPutRunnable(HookedWeakMap map, NativeAd ad) {
        wrapper = map;
        nativeAd = ad;
    }

    @Override
    public void safeRun() {
        // A put with a null ad is ignored.
        if (nativeAd == null) {
            return;
        }

        NativeAdTracker tracker = wrapper.installer.integration;
        // This is null when the MoPub SDK is disabled, and it is still posted as is.
        BaseNativeAd baseNativeAd = getBaseNativeAdIfEnabled(nativeAd);
        tracker.postOnMainThread(new AttachListenerRunnable(tracker, baseNativeAd));
    }

    /**
     * Calls getBaseNativeAd between start and stop measurements, or returns null without touching
     * ad when the SDK is off.
     */
    public static BaseNativeAd getBaseNativeAdIfEnabled(NativeAd ad) {
        Logger.d("MoPub|SafeDK: Call> Lcom/mopub/nativeads/NativeAd;->getBaseNativeAd()Lcom/mopub/nativeads/BaseNativeAd;");
        if (!DexBridge.isSDKEnabled("com.mopub")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.mopub",
                "Lcom/mopub/nativeads/NativeAd;->getBaseNativeAd()Lcom/mopub/nativeads/BaseNativeAd;");
        BaseNativeAd baseNativeAd = ad.getBaseNativeAd();
        instance.stopMeasure("Lcom/mopub/nativeads/NativeAd;->getBaseNativeAd()Lcom/mopub/nativeads/BaseNativeAd;");
        return baseNativeAd;
    }

}
