package com.fyber.reporting.install;

import android.util.Log;

import com.fyber.utils.DebugLog;

/**
 * Abstraction of a callback notified about the result of a report request.
 */
public abstract class ReportCallback {
	/**
	 * Called when the request is successfully done.
	 */
	public abstract void onSuccess();
	/**
	 * Called whenever the request fails.
	 */
	public final void onFailure(int respCode) {
		// Final, so subclasses can change only the tag. A failure is just logged, never retried or
		// rethrown.
		String msg = "Report was unsuccessful. Response code: " + respCode;
		if (DebugLog.isEnabled()) {
			DebugLog.log(getTag(), msg);
		} else {
			Log.i(getTag(), msg);
		}
	}

	protected abstract String getTag();
}
