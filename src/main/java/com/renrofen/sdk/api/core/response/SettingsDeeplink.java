/*
 * Pairs a settings object with a deeplink string, both read by Gson and null when their keys are
 * absent.
 */
package com.renrofen.sdk.api.core.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SettingsDeeplink {

	@Expose
	@SerializedName("settings")
    SettingsResponse settings;
	
	@Expose
	@SerializedName("deeplink")
    String deeplink;

	public SettingsResponse getSettings() {
		return settings;
	}
	public String getDeeplink() {
		return deeplink;
	}
	
	
}
