package com.fyber.ads.banners.listeners;

/**
 * Generic listener used to report on the Banner ad resulting state.
 */
public interface BannerAdListener {

	/**
	 * Called if the ad got available.
	 */
	public void onAdLoaded();
	
	/**
	 * Called if the ad process raised a failure.
	 * <p><code>reason</code> being the failure reason.
	 */
	public void onAdFailed(String reason);
	
	/**
	 * Called whenever the ad has been clicked.
	 */
	public void onAdClicked();
	
	/**
	 * Called whenever the ad has been closed.
	 */
	public void onAdClosed();
}
