/*
 * Holds one process-wide registry of an AdFormat state and an InterstitialListener behind static
 * accessors. The state sits in an AtomicReference and starts as AdFormat.INITIAL. The static
 * initializer may replace the instance; other code reads and writes the current one.
 */
package com.fyber.ads.interstitials.state;

import com.fyber.ads.internal.AdFormat;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.concurrent.atomic.AtomicReference;

public final class InterstitialRegistry {
	private static InterstitialRegistry instance = new InterstitialRegistry();
	private AtomicReference<AdFormat> state = new AtomicReference<AdFormat>( AdFormat.INITIAL );
	private InterstitialListener listener;

	// The instance made at the field serves while the SDK is disabled in SafeDK; enabled, it is made anew here
	static {
		Logger.d( "Fyber|SafeDK: Execution> Lcom/fyber/ads/interstitials/b/b;-><clinit>()V" );
		if ( DexBridge.isSDKEnabled( "com.fyber" ) ) {
			StartTimeStats stats = StartTimeStats.getInstance();
			stats.startMeasure( "com.fyber", "Lcom/fyber/ads/interstitials/b/b;-><clinit>()V" );
			createInstance();
			stats.stopMeasure( "Lcom/fyber/ads/interstitials/b/b;-><clinit>()V" );
		}
	}

	/**
	 * A new instance resets the state to INITIAL and the listener to null.
	 */
	static void createInstance() {
		instance = new InterstitialRegistry();
	}

	/**
	 * Replaces the state whatever it was, drops the previous value that getAndSet returns, and
	 * always reports true.
	 */
	public static boolean setState( AdFormat state ) {
		instance.state.getAndSet( state );
		return true;
	}
	public static AdFormat getState() {
		return instance.state.get();
	}
	public static void setListener( InterstitialListener listener ) {
		instance.listener = listener;
	}
	public static InterstitialListener getListener() {
		return instance.listener;
	}
}
