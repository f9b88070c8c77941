package com.renrofen.sdk.util.activity;

import com.renrofen.sdk.util.lifecycle.ActivityLifecycleTracker;

/**
 * Listener for the app lifecycle
 *
 */
public interface ResultListener {

	/**
	 * Receives the app state once a result is available.
	 */
	public void onResult(ActivityLifecycleTracker.AppState state);

}
