/*
 * Wraps FacebookAdRenderer so each instance carries either a placement section or an ad unit id,
 * fixed at construction. Class loading is logged, and when the SDK is enabled for "com.mopub" it
 * is timed around the empty onStaticInit hook.
 */
package com.mopub.nativeads;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.api.core.response.NativeAdConfig;

public class ReportingEnabledFacebookAdRenderer extends FacebookAdRenderer {
    private static final String TAG = ReportingEnabledFacebookAdRenderer.class.getName();
    /**
     * Exactly one of placement and adUnitId is set by each constructor; the other is left null.
     */
    private final NativeAdConfig.AdSection placement;
    private final String adUnitId;

    // Static initialization is measured when the SDK is enabled
    static {
        Logger.d("MoPub|SafeDK: Execution> Lcom/mopub/nativeads/ReportingEnabledFacebookAdRenderer;-><clinit>()V");
        // Timing happens only when the SDK is enabled; the log line above runs either way.
        if (DexBridge.isSDKEnabled("com.mopub")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.mopub", "Lcom/mopub/nativeads/ReportingEnabledFacebookAdRenderer;-><clinit>()V");
            // Empty hook, so the measured span covers only this call.
            onStaticInit();
            instance.stopMeasure("Lcom/mopub/nativeads/ReportingEnabledFacebookAdRenderer;-><clinit>()V");
        }
    }

    /**
     * Placement constructor; adUnitId must be set explicitly because it is final.
     */
    public ReportingEnabledFacebookAdRenderer(final ViewBinder viewBinder, NativeAdConfig.AdSection placement) {
        super(viewBinder);
        this.placement = placement;
        adUnitId = null;
    }

    public ReportingEnabledFacebookAdRenderer(final ViewBinder viewBinder, String adUnitId) {
        super(viewBinder);
        this.placement = null;
        this.adUnitId = adUnitId;
    }

    /**
     * Left empty; exists only as the measured step of static initialization.
     */
    static void onStaticInit() {}

}
