/*
 * Adapts Flurry banner ads to the MoPub custom banner interface. loadBanner takes the ad space
 * name from server extras, builds a banner-sized container and a Flurry listener once, then asks
 * Flurry to fill the container and reports loaded or no fill. onInvalidate removes the ad and
 * listener and drops the container, so the next load builds them again.
 */
package com.renrofen.textme.ads.customevents;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdSize;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;
import com.renrofen.textme3.session.CurrentUser;

import java.util.HashMap;
import java.util.Map;

public class FlurryBanner extends CustomEventBanner {

	/**
	 * Ad space name; the listener reads this field, so it matches whichever space was loaded last.
	 */
	String _appId;

	/**
	 * Null until the first load with a current user, and again after onInvalidate.
	 */
	RelativeLayout _viewGroup = null;

	@Override
	public void loadBanner(Context context, final CustomEventBannerListener customEventBannerListener, Map<String, Object> localExtras,
			Map<String, String> serverExtras) {

		_appId = serverExtras.get("id");

		// With no current user the container stays null, so the check below reports no fill.
		if (_viewGroup == null && CurrentUser.get(context) != null) {
			// Send User ID to Flurry
			Map<String, String> userCookies = new HashMap<String, String>();
			userCookies.put("userid", String.valueOf(CurrentUser.get(context).getId()));
			FlurryAds.setUserCookies(userCookies);

			// Prepare the container for the ad
			_viewGroup = new RelativeLayout(context);
			// Sized to the standard banner in pixels and centered.
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(AdSize.BANNER.getWidthInPixels(context),
					AdSize.BANNER.getHeightInPixels(context), Gravity.CENTER);
			_viewGroup.setLayoutParams(layoutParams);

			FlurryAds.setAdListener(new FlurryAdListener() {

				@Override
				public boolean shouldDisplayAd(String adSpace, FlurryAdType type) {
					// Flurry's listener is global, so ads for other spaces or non-web-banner types
					// are refused here.
					return adSpace.equals(_appId) && type == FlurryAdType.WEB_BANNER;
				}

				@Override
				public void onAdClosed(String adSpace) {

				}

				@Override
				public void onApplicationExit(String adSpace) {
					customEventBannerListener.onLeaveApplication();
				}

				@Override
				public void onRendered(String adSpace) {

				}

				@Override
				public void onRenderFailed(String adSpace) {

				}

				@Override
				public void spaceDidReceiveAd(String adSpace) {
					Log.d("Flurry", "Space did receive Ad");
				}

				@Override
				public void spaceDidFailToReceiveAd(String adSpace) {
				}

				@Override
				public void onAdClicked(String adSpace) {
					// Clicks on other spaces are not forwarded.
					if (adSpace.equals(_appId)) {
						customEventBannerListener.onBannerClicked();
					}
				}

				@Override
				public void onAdOpened(String adSpace) {

				}

				@Override
				public void onVideoCompleted(String adSpace) {

				}
			});
		}
		FlurryAgent.setLogEnabled(false);
		FlurryAds.initializeAds(context);

		// Only an available ad that getAd places reports loaded; every other path reports
		// NETWORK_NO_FILL.
		if (_viewGroup != null && FlurryAds.isAdAvailable(context, _appId, FlurryAdSize.BANNER_TOP, 5000)) {
			if (FlurryAds.getAd(context, _appId, _viewGroup, FlurryAdSize.BANNER_TOP, 0)) {
				customEventBannerListener.onBannerLoaded(_viewGroup);
			} else {
				customEventBannerListener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
			}
		} else {
			customEventBannerListener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
		}
	}

	@Override
	public void onInvalidate() {
		// release current ad first, if that applies
		if (_appId != null && _viewGroup != null) {
			// Removal needs both the space name and the container from the last load.
			FlurryAds.removeAd(_viewGroup.getContext(), _appId, _viewGroup);
		}
		// unregister listeners
		FlurryAds.setAdListener(null);
		_viewGroup = null;
	}
}
