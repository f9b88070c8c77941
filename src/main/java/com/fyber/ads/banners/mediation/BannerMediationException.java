/*
 * Builds a banner mediation failure whose constructors log the call, obtain the timing stats and
 * run the enabled check before the superclass is built, then stop the measure once it exists.
 */
package com.fyber.ads.banners.mediation;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Exception describing a failed banner mediation process.
 */
public final class BannerMediationException extends Exception {

	private BannerMediationException(
			String reason,
			StartTimeStats startTimeStats) {
		super(measure(reason));
		startTimeStats.stopMeasure("Lcom/fyber/ads/banners/mediation/a;-><init>(Ljava/lang/String;)V");
	}

	public BannerMediationException(String reason) {
		// The stats argument is evaluated first, so logging happens before measure runs and the
		// same stats object reaches the private constructor.
		this(reason, logAndGetStats());
	}

	private static StartTimeStats logAndGetStats() {
		Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/ads/banners/mediation/a;-><init>(Ljava/lang/String;)V");
		return StartTimeStats.getInstance();
	}

	/**
	 * Returns the message to use, replaced by a notice when the SDK is disabled.
	 */
	private static String measure(String reason) {
		Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/ads/banners/mediation/a;-><init>(Ljava/lang/String;)V");
		// A true result keeps the caller's reason; otherwise the exception message becomes the
		// disabled notice instead.
		if (DexBridge.startMeasureIfSDKEnabled("com.fyber|Lcom/fyber/ads/banners/mediation/a;-><init>(Ljava/lang/String;)V")) {
			return reason;
		} else {
			return "SafeDK: SDK com.fyber has been disabled";
		}
	}
}
