package com.fyber.reporting.install;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wrapper for preferences used to store install related values.
 */
public final class InstallPreferences {

	private SharedPreferences prefs;
	
	
	/**
	 * Wrapper for preferences used to store install related values.
	 * @param context The current {@link Context}.
	 */
	public InstallPreferences(Context context) {
		// Both setters write to this app-private preference file.
		this.prefs = context.getSharedPreferences("FyberPreferences", Context.MODE_PRIVATE);
	}

	/**
	 * Stores the install sub id.
	 * @param id The sub id.
	 */
	public final void setInstallSubId(String id) {
		// apply() updates memory at once, writes to disk in the background and reports no result.
		// A null value removes the key.
		prefs.edit().putString("InstallSubId", id).apply();
	}
	
	/**
	 * Stores the install referrer.
	 * @param referrer The referrer.
	 */
	public final void setInstallReferrer(String referrer) {
		prefs.edit().putString("InstallReferrer", referrer).apply();
	}
	
}
