/*
 * Connects the InMobi interstitial SDK to the mediation VideoAd flow. requestAd schedules creation
 * and loading of an InMobiInterstitial on the main looper and tags the request with partner
 * extras. InMobi then calls the listener methods here, which turn load outcomes into an AdResult
 * through setResult, and display events into shown, closed, failed and reward notifications. The
 * interstitial field is shared by the load and show paths, so showAd only works after a load has
 * finished.
 */
package com.fyber.mediation.inmobi3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fyber.ResourceKeys;
import com.fyber.ads.videos.mediation.AdResult;
import com.fyber.ads.videos.mediation.VideoAd;
import com.fyber.mediation.inmobi.InmobiAdapter;
import com.fyber.utils.DebugLog;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import java.util.HashMap;
import java.util.Map;

public class InMobiInterstitialAdapter extends VideoAd<InmobiAdapter>
		implements InMobiInterstitial.InterstitialAdListener2 {

	/**
	 * Bound to the main looper, so a request made from any thread reaches the SDK on the UI
	 * thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Activity activity;
	private final long placementId;
	private InMobiInterstitial interstitial;

	private static final String TAG = "a";

	public InMobiInterstitialAdapter(InmobiAdapter parent, Activity activity,
			long placementId) {
		super(parent);
		this.activity = activity;
		this.placementId = placementId;
	}

	@Override
	public void showAd(Activity activity) {
		// Null means no load has run yet, and isReady false covers a pending, failed or expired
		// load; both cases report failure instead of calling show.
		if (interstitial == null || !interstitial.isReady()) {
			DebugLog.warn(TAG, "Video ad has expired. Make a new request");
			onAdFailed();
			return;
		}
		interstitial.show();
	}

	@Override
	public void requestAd(Context context) {
		// The interstitial is created and loaded on the main thread
		this.handler.post(new Runnable() {
			@Override
			public void run() {
				loadAd();
			}
		});
	}

	private void loadAd() {
		// Each request replaces the previous interstitial, so showAd acts on the latest one.
		interstitial = new InMobiInterstitial(activity, placementId, this);
		// Tell InMobi which mediation partner and SDK version made the request
		Map<Object, Object> tidParams = new HashMap<Object, Object>(2);
		tidParams.put("tp", "c_sponsorpay");
		tidParams.put("tp-ver", ResourceKeys.SDK_VERSION);
		interstitial.setExtras(tidParams);
		interstitial.load();
	}

	@Override
	public void onAdReset() {
	}

	@Override
	public void onAdRewardActionCompleted(InMobiInterstitial ad,
			Map<Object, Object> rewards) {
		// The rewards map is ignored; only the fact of completion is passed on.
		onRewardCompleted();
	}

	@Override
	public void onAdDisplayFailed(InMobiInterstitial ad) {
		onAdFailed();
	}

	@Override
	public void onAdDisplayed(InMobiInterstitial ad) {
		onAdShown();
	}

	@Override
	public void onAdDismissed(InMobiInterstitial ad) {
		onAdClosed();
	}

	@Override
	public void onAdInteraction(InMobiInterstitial ad,
			Map<Object, Object> params) {
	}

	@Override
	public void onAdLoadFailed(InMobiInterstitial ad,
			InMobiAdRequestStatus status) {
		// Unreachable network and server error both map to NetworkError, and timeout maps to
		// Timeout. No fill maps to NoVideoAvailable without an error log, and any other code maps
		// to Error.
		InMobiAdRequestStatus.StatusCode error = status.getStatusCode();
		switch (error) {
		case NETWORK_UNREACHABLE:
			DebugLog.error(TAG, "InMobi error: NETWORK_UNREACHABLE");
			setResult(AdResult.NetworkError);
			break;
		case REQUEST_TIMED_OUT:
			DebugLog.error(TAG, "InMobi error: REQUEST_TIMED_OUT");
			setResult(AdResult.Timeout);
			break;
		case NO_FILL:
			setResult(AdResult.NoVideoAvailable);
			break;
		case SERVER_ERROR:
			DebugLog.error(TAG, "InMobi error: SERVER_ERROR");
			setResult(AdResult.NetworkError);
			break;
		default:
			DebugLog.error(TAG, "InMobi error: Unknown error");
			setResult(AdResult.Error);
			break;
		}
	}

	@Override
	public void onAdLoadSucceeded(InMobiInterstitial ad) {
		// Success is reported only here, while onAdReceived below stays empty.
		setResult(AdResult.Success);
	}

	@Override
	public void onAdReceived(InMobiInterstitial ad) {
	}

	@Override
	public void onAdWillDisplay(InMobiInterstitial ad) {
	}

	@Override
	public void onUserLeftApplication(InMobiInterstitial ad) {
	}

}
