package com.fyber.ads.banners.listeners;

import com.fyber.ads.internal.AdFormat;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds the current {@link AdFormat} reference.
 */
public final class ListenerRegistry {
	
	/**
	 * The single object instance; made anew below when the SDK is enabled.
	 */
	public static ListenerRegistry instance = new ListenerRegistry();
	
	/**
	 * Safely stores a reference to an {@link AdFormat} object.
	 */
	private AtomicReference<AdFormat> listener = new AtomicReference<AdFormat>(AdFormat.EMPTY);
	
	static {
		Logger.d("Fyber|SafeDK: Execution> Lcom/fyber/ads/banners/a/b;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.fyber")) {
			StartTimeStats stats = StartTimeStats.getInstance();
			stats.startMeasure("com.fyber", "Lcom/fyber/ads/banners/a/b;-><clinit>()V");
			initInstance();
			stats.stopMeasure("Lcom/fyber/ads/banners/a/b;-><clinit>()V");
		}
	}
	
	static void initInstance() {
		instance = new ListenerRegistry();
	}
	
	/**
	 * Stores a given {@link AdFormat} reference.
	 * @param listener The {@link AdFormat} reference to store.
	 * @return Always {@code true}.
	 */
	public static boolean setListener(AdFormat listener) {
		// Replaces the stored reference atomically and drops the old one. Null is accepted and
		// stored.
		ListenerRegistry.instance.listener.getAndSet(listener);
		return true;
	}
	
	/**
	 * Returns a stored {@link AdFormat} reference.
	 * @return The stored {@link AdFormat} reference.
	 */
	public static AdFormat getListener() {
		// Returns AdFormat.EMPTY until setListener is first called.
		return ListenerRegistry.instance.listener.get();
	}
}
