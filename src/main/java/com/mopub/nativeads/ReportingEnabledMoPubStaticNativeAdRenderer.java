/*
 * Extends the static native ad renderer so it can carry either a placement or an ad unit id. Each
 * constructor sets one of the two and leaves the other null. Class initialization calls an empty
 * hook, timed, only when the MoPub SDK is enabled.
 */
package com.mopub.nativeads;

import android.support.annotation.NonNull;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.api.core.response.NativeAdConfig;

public class ReportingEnabledMoPubStaticNativeAdRenderer extends MoPubStaticNativeAdRenderer {

    private static final String TAG = "com.mopub.nativeads.ReportingEnabledMoPubStaticNativeAdRenderer";

    /**
     * Set only by the ViewBinder-and-placement constructor; null when built with an ad unit id.
     */
    private final NativeAdConfig.AdSection placement;
    /**
     * Set only by the ViewBinder-and-id constructor; null when built with a placement.
     */
    private final String adUnitId;

    // Static initialization runs only when the MoPub SDK is enabled, measuring its time
    static {
        Logger.d("MoPub|SafeDK: Execution> Lcom/mopub/nativeads/ReportingEnabledMoPubStaticNativeAdRenderer;-><clinit>()V");
        // When the SDK is disabled, the hook is skipped and nothing is measured.
        if (DexBridge.isSDKEnabled("com.mopub")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.mopub",
                    "Lcom/mopub/nativeads/ReportingEnabledMoPubStaticNativeAdRenderer;-><clinit>()V");
            runStaticInitializer();
            instance.stopMeasure("Lcom/mopub/nativeads/ReportingEnabledMoPubStaticNativeAdRenderer;-><clinit>()V");
        }
    }

    public ReportingEnabledMoPubStaticNativeAdRenderer(@NonNull final ViewBinder viewBinder, NativeAdConfig.AdSection placement) {
        super(viewBinder);
        this.placement = placement;
        this.adUnitId = null;
    }

    public ReportingEnabledMoPubStaticNativeAdRenderer(final ViewBinder viewBinder, String adUnitId) {
        super(viewBinder);
        this.placement = null;
        this.adUnitId = adUnitId;
    }

    /**
     * The body is empty, so the timed section around it measures only the call itself.
     */
    static void runStaticInitializer() {}
}
