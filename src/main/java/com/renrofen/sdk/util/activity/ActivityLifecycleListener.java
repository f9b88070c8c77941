package com.renrofen.sdk.util.activity;

import android.app.Activity;

/**
 * Listener for the app lifecycle, to be notified of Foreground & Background
 *
 */
public interface ActivityLifecycleListener {

	/**
	 * Receives the Activity passed when the app comes to the foreground.
	 */
	public void onForeground(Activity activity);

	public void onBackground(Activity activity);
}
