/*
 * Wraps GooglePlayServicesAdRenderer so each instance carries either a placement section or an ad
 * unit id. Two constructors take a placement with a media binder or a plain view binder. One takes
 * an ad unit id, and only with a media binder. Class loading is logged and, when the SDK is
 * enabled for "com.mopub", timed around the empty onStaticInit hook.
 */
package com.mopub.nativeads;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.api.core.response.NativeAdConfig;

public class ReportingEnabledGooglePlayServicesAdRenderer extends GooglePlayServicesAdRenderer {
    private static final String TAG = ReportingEnabledGooglePlayServicesAdRenderer.class.getName();

    /**
     * Package-private and non-final, unlike adUnitId, so code in this package can change it after
     * construction.
     */
    NativeAdConfig.AdSection placement;
    private final String adUnitId;

    // Static initialization is measured when the SDK is enabled
    static {
        Logger.d("MoPub|SafeDK: Execution> Lcom/mopub/nativeads/ReportingEnabledGooglePlayServicesAdRenderer;-><clinit>()V");
        // Timing only runs when the SDK is enabled; the log line above runs regardless.
        if (DexBridge.isSDKEnabled("com.mopub")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.mopub",
                    "Lcom/mopub/nativeads/ReportingEnabledGooglePlayServicesAdRenderer;-><clinit>()V");
            // Empty hook, so the measurement spans just this call.
            onStaticInit();
            instance.stopMeasure("Lcom/mopub/nativeads/ReportingEnabledGooglePlayServicesAdRenderer;-><clinit>()V");
        }
    }

    public ReportingEnabledGooglePlayServicesAdRenderer(final MediaViewBinder mediaViewBinder, NativeAdConfig.AdSection placement) {
        super(mediaViewBinder);
        this.placement = placement;
        adUnitId = null;
    }

    /**
     * Uses a plain ViewBinder rather than a MediaViewBinder; there is no ViewBinder variant that
     * takes an ad unit id.
     */
    public ReportingEnabledGooglePlayServicesAdRenderer(final ViewBinder viewBinder, NativeAdConfig.AdSection placement) {
        super(viewBinder);
        this.placement = placement;
        adUnitId = null;
    }

    /**
     * Ad unit constructor; placement stays null.
     */
    public ReportingEnabledGooglePlayServicesAdRenderer(final MediaViewBinder mediaViewBinder, String adUnitId) {
        super(mediaViewBinder);
        this.placement = null;
        this.adUnitId = adUnitId;
    }

    static void onStaticInit() {}
}
