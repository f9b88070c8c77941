/*
 * Mediates a Fyber rewarded video for a Tapjoy custom placement. A request runs on the main thread
 * and passes a value built from virtualCurrencyCallback into a chain together with requestCallback
 * and the Activity. When the video is available, its Intent is stored and a load is reported.
 * showContent launches that Intent from a TJContentActivity, reports it as shown and clears the
 * Intent, and the matching result code reports dismissal. Rewards arrive separately through
 * virtualCurrencyCallback, which forwards them with a whole-number amount, while its error
 * callbacks only log.
 */
package com.tapjoy.mediation.customplacement.fyber;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.fyber.ads.b;
import com.fyber.d.a_2;
import com.fyber.f.f;
import com.fyber.f.g;
import com.fyber.f.i;
import com.fyber.f.j;
import com.fyber.f.k;
import com.tapjoy.TJContentActivity;
import com.tapjoy.TapjoyErrorMessage;
import com.tapjoy.TapjoyLog;
import com.tapjoy.mediation.TJCustomPlacement;
import com.tapjoy.mediation.TJCustomPlacementListener;

public class FyberRewardedVideoCustomPlacement implements TJCustomPlacement {
	private static final String TAG = "FyberRewardedVideoCustomPlacement";
	/**
	 * Used to recognise the video's own result in onActivityResult; results with any other code
	 * are ignored.
	 */
	private static final int REWARDED_VIDEO_REQUEST_CODE = 1337;

	private TJCustomPlacementListener listener;
	private Activity activity;
	/**
	 * Non-null only between onAdAvailable and a successful launch; showContent uses it as its
	 * ready flag.
	 */
	private Intent fyber;

	static {
		TapjoyLog.i(TAG, "Class loaded with " + " version 4.0.0");
	}

	@Override
	public void requestContentWithCustomPlacementParams(Context context, TJCustomPlacementListener listener, Bundle extras) {
		TapjoyLog.i(TAG, "Tapjoy requesting rewarded video content from Fyber");

		this.listener = listener;
		// The Activity serves both the request chain and TJContentActivity later, so any other
		// context fails at once.
		if (!(context instanceof Activity)) {
			TapjoyLog.e(TAG,
					new TapjoyErrorMessage(TapjoyErrorMessage.ErrorType.SDK_ERROR,
							"Cannot construct ad unit. Context was not an activity."));
			listener.onCustomPlacementFailure(new Error(TAG + "Cannot construct ad unit. Context was not an activity."));
			return;
		}

		activity = (Activity) context;
		Runnable r = new Runnable() {
			public void run() {
				// handler is built from virtualCurrencyCallback first, because the request chain
				// below takes it as one of its steps.
				k handler = k
						.a(virtualCurrencyCallback);
				i.a(requestCallback)
						.a(handler)
						.a(activity);
			}
		};

		// The request has to be made on the main thread
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			// Posted requests run after this method returns, so a load or failure can only arrive
			// later.
			new Handler(context.getMainLooper()).post(r);
		}
	}

	private f requestCallback = new f() {
		@Override
		public void onAdAvailable(Intent intent) {
			TapjoyLog.i(TAG, "Fyber rewarded video available");
			fyber = intent;
			listener.onCustomPlacementLoad();
		}

		@Override
		public void onAdNotAvailable(b ad) {
			TapjoyLog.e(TAG, new TapjoyErrorMessage(TapjoyErrorMessage.ErrorType.SDK_ERROR, "Fyber onAdNotAvailable: " + ad.name()));
			listener.onCustomPlacementFailure(new Error("Fyber onAdNotAvailable: " + ad.name()));
		}

		@Override
		public void onRequestError(g requestError) {
			// The log keeps fixed text, while the failure sent to the listener carries Fyber's
			// description.
			TapjoyLog.e(TAG, new TapjoyErrorMessage(TapjoyErrorMessage.ErrorType.SDK_ERROR, "Fyber rewarded video failed to load"));
			listener.onCustomPlacementFailure(new Error("Fyber onRequestError: " + requestError.getDescription()));
		}
	};

	/**
	 * Its error callbacks only log and never call the listener, so a reward problem does not end
	 * the placement.
	 */
	j virtualCurrencyCallback = new j() {
		@Override
		public void onRequestError(g requestError) {
			TapjoyLog.e(TAG, new TapjoyErrorMessage(TapjoyErrorMessage.ErrorType.SDK_ERROR, "Fyber request error: " + requestError.getDescription()));
		}

		@Override
		public void onSuccess(com.fyber.d.b deltaOfCoins) {
			double amount = deltaOfCoins.a();
			// The int cast truncates toward zero; for example, an amount of 2.9 is logged and
			// reported as 2.
			TapjoyLog.i(TAG, "Fyber rewarded video completed with reward: " + deltaOfCoins.d() + ", amount:" + (int) amount);
			listener.onCustomPlacementReward(deltaOfCoins.d(), (int) amount);
		}

		@Override
		public void onError(a_2 error) {
			TapjoyLog.e(TAG, new TapjoyErrorMessage(TapjoyErrorMessage.ErrorType.SDK_ERROR, "Virtual Currency Server error received - " + error.a()));
		}
	};

	@Override
	public void showContent() {
		// Without a stored Intent this returns silently, so showing before a load, or showing
		// twice, reports nothing.
		if (fyber != null) {
			// Always queued on the main thread, even when called there, so the launch follows this
			// method's return.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					try {
						TJContentActivity.start(activity, new TJContentActivity.AbstractContentProducer() {

							@Override
							public void show(Activity contentActivity) {
								TapjoyLog.i(TAG, "Showing Fyber rewarded video content for custom placement");
								try {
									contentActivity.startActivityForResult(fyber, REWARDED_VIDEO_REQUEST_CODE);
								} catch (ActivityNotFoundException e) {
									TapjoyLog.e(TAG,
											new TapjoyErrorMessage(TapjoyErrorMessage.ErrorType.SDK_ERROR, "Failed to start Fyber rewarded video"));
									listener.onCustomPlacementFailure(new Error("Failed to start Fyber rewarded video"));
									// A failed launch closes the host activity and keeps the
									// Intent, and because of the early return no shown event
									// fires.
									contentActivity.finish();
									return;
								}
								listener.onCustomPlacementContentShown();
								// Cleared only after a successful launch, so the same video is
								// never started twice.
								fyber = null;
							}

							@Override
							public void onActivityResult(Activity contentActivity, int requestCode, int resultCode, Intent data) {
								// Only the video's request code ends the placement with a
								// dismissal.
								if (requestCode == REWARDED_VIDEO_REQUEST_CODE) {
									TapjoyLog.i(TAG, "Closing Fyber rewarded video content for custom placement");
									listener.onCustomPlacementContentDismiss();
									contentActivity.finish();
								}
							}
						}, false);
					} catch (ActivityNotFoundException e) {
						TapjoyLog.e(TAG,
								new TapjoyErrorMessage(TapjoyErrorMessage.ErrorType.SDK_ERROR, "Failed to start Fyber rewarded video"));
						listener.onCustomPlacementFailure(new Error("Failed to start Fyber rewarded video"));
					}
				}
			});
		}
	}
}
