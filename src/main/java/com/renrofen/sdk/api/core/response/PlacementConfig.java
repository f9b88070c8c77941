/*
 * Holds a placement name and an SDK key, read from placement and sdk_key, each null when absent.
 */
package com.renrofen.sdk.api.core.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlacementConfig {

	@Expose
	@SerializedName("placement")
    String placement;

	@Expose
	@SerializedName("sdk_key")
	String sdkKey;

	public String getPlacement() {
		return placement;
	}

	public String getSdkKey() {
		return sdkKey;
	}
}
