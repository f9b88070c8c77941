/*
 * Lazily created singleton that remembers the last API request that failed for lack of network and
 * can send it again. showNetworkError stores the request, shows a long snackbar on the request's
 * activity after dismissing any earlier one still shown, and posts on the ad bus to re-enable the
 * activity and dismiss the progress dialog. retryRequest, called by the connectivity receiver,
 * clears the stored request and resends it through its response bus or, for two request types
 * without one, through CoreApi.
 */
package com.renrofen.sdk.util.network;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.renrofen.sdk.api.core.CoreApi;
import com.renrofen.sdk.api.core.task.TimestampRequest;
import com.renrofen.sdk.api.core.task.UserUpdateRequest;
import com.renrofen.sdk.api.network.AbstractApiRequest;
import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.sdk.config.ActivityRequest;
import com.renrofen.sdk.config.ProgressDialogConfiguration;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;

public class NetworkErrorHandler {

	private static final String TAG = "com.renrofen.sdk.util.network.b";

	private static NetworkErrorHandler instance;
	private AbstractApiRequest currentRequest;
	/**
	 * Kept so a newer error can dismiss the previous snackbar before showing its own.
	 */
	private Snackbar snackbar;

	private NetworkErrorHandler() {

	}

	public static NetworkErrorHandler getInstance() {

		if (instance == null) {
			instance = new NetworkErrorHandler();
		}
		return instance;

	}

	public void showNetworkError(AbstractApiRequest request) {
		// Stored before the activity check so a retry is possible even when no snackbar can be
		// shown. It is cleared when retried, so a request is sent again once.
		currentRequest = request;

		Activity activity = request.getActivity() ;
		if (activity != null) {
			AbstractBaseApplication.getInstance().onNetworkUnavailable();

			if (snackbar != null) {
				if (snackbar.isShown()) {
					snackbar.dismiss() ;
				}
			}
			// The window's root view is the anchor, so the caller need not supply any view.
			snackbar = Snackbar.make(activity.getWindow().getDecorView().getRootView(), activity.getString(R.string.error_no_network), Snackbar.LENGTH_LONG);
			snackbar.show();
		}else {
			Log.d(TAG, "Activity is null");
		}
		

		// hide currentRequest progress dialog is shown
		postToBus(TextMeUp.getAdBus(), new ActivityRequest((FragmentActivity) currentRequest.getActivity()).enableFlag());
		postToBus(TextMeUp.getAdBus(), new ProgressDialogConfiguration(TAG).dismiss());

	}

	public AbstractApiRequest getCurrentRequest() {
		return currentRequest;
	}

	/**
	 * A request with a response bus is posted back on that bus; otherwise only TimestampRequest
	 * and UserUpdateRequest are resent through CoreApi, and any other type is cleared without
	 * being sent.
	 */
	public void retryRequest(AbstractApiRequest request) {

		if (request != null) {

			// A retry that fails offline again is stored again by showNetworkError
			if (request == currentRequest) {
				currentRequest = null;
			}

			if (request.getResponseBus() != null) {
				postToBus(request.getResponseBus(), request);
			} else {

				if (request instanceof TimestampRequest) {
					CoreApi.getUserProfile((TimestampRequest) request);
				} else if (request instanceof UserUpdateRequest) {
					CoreApi.updateUser((UserUpdateRequest) request);
				}

			}
		}

	}

	// Posts on the bus only when the SDK is enabled, measuring the call time
	public static void postToBus(Bus bus, Object event) {
		Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
		if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
		bus.post(event);
		instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
	}

}
