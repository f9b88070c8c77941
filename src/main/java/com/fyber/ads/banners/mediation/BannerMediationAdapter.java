package com.fyber.ads.banners.mediation;

import android.view.View;

import com.fyber.ads.banners.listeners.BannerAdListener;

/**
 * Generic representation of a Banner Ad provider for the Mediation flow.
 */
public abstract class BannerMediationAdapter {

	/**
	 * An event listener used as a callback for presenting the ad resulting state.
	 */
	private BannerAdListener listener;
	
	/**
	 * Reports that the ad has loaded.
	 * @see BannerAdListener#onAdLoaded()
	 */
	public void notifyAdLoaded() {
		// Reading the field once keeps the null check and the callback on the same listener, even
		// if setListener runs in between.
		BannerAdListener l = this.listener;
		
		// With no listener set, the event is dropped silently.
		if (null != l) {
			getView();
			l.onAdLoaded();
		}
	}
	
	/**
	 * Reports an error while trying to load the ad.
	 * @param reason Describes why the loading process has failed.
	 * @see BannerAdListener#onAdFailed(String)
	 */
	public void notifyAdFailed(String reason) {
		BannerAdListener l = this.listener;
		
		if (null != l) {
			getView();
			l.onAdFailed(reason);
		}
	}
	
	/**
	 * Reports clicks noted on the ad.
	 * @see BannerAdListener#onAdClicked()
	 */
	public void notifyAdClicked() {
		BannerAdListener l = this.listener;
		
		if (null != l) {
			getView();
			l.onAdClicked();
		}
	}
	
	/**
	 * Reports that the ad had been closed.
	 * @see BannerAdListener#onAdClosed()
	 */
	public void notifyAdClosed() {
		BannerAdListener l = this.listener;
		
		if (null != l) {
			getView();
			l.onAdClosed();
		}
	}
	
	/**
	 * Returns the {@link View} object containing the ad.
	 */
	public abstract View getView();
	
	/**
	 * Sets the listener used for event listening.
	 */
	public void setListener(BannerAdListener listener) {
		// Passing null stops all later notifications.
		this.listener = listener;
	}
}
