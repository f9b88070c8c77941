/*
 * Carries one network's app id and a string-to-string map of its slots, both read straight from
 * JSON and null when absent.
 */
package com.renrofen.sdk.api.core.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class AdSlotsConfig {

	@Expose
	@SerializedName("app_id")
    String appId;

	@Expose
	@SerializedName("slots")
	Map<String, String> slots;

	public String getAppId() {
		return appId;
	}

	public Map<String, String> getSlots() {
		return slots;
	}

	
}
