/*
 * Broadcast receiver run on connectivity changes: when a network is available it retries the
 * request NetworkErrorHandler last stored, it refreshes PhoneManager's reachability if that
 * manager already exists, and it posts a NetworkChangeEvent with the current availability on the
 * app event bus. postToBus wraps the Otto post so it is skipped when DexBridge reports that SDK
 * disabled and is timed with StartTimeStats otherwise.
 */
package com.renrofen.sdk.util.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.renrofen.sdk.event.NetworkChangeEvent;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.phone.PhoneManager;

public class NetworkChangeReceiver extends BroadcastReceiver {

	private static final String TAG = NetworkChangeReceiver.class.getName();

	@Override
	public void onReceive(final Context context, final Intent intent) {

		Log.d("NETWORK", "onReceive");
		if (NetworkUtils.isNetworkAvailable(context)) {

			Log.d("NETWORK", "connected");
			// retryRequest ignores a null request, so this does nothing when no request failed
			// earlier.
			NetworkErrorHandler.getInstance().retryRequest(NetworkErrorHandler.getInstance().getCurrentRequest());
		}

		if (PhoneManager.isInstanceCreated()) {
			PhoneManager.getInstance().refreshNetworkReachability(context);
		}

		// Availability is queried again here, so the event carries the state at the time of
		// posting and is sent whether or not a network exists.
		postToBus(TextMeUp.getEventBus(), new NetworkChangeEvent(NetworkUtils.isNetworkAvailable(context)));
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
