/*
 * Gson reads the strings ALL, MISSED and VOICEMAIL into these constants. Any other string
 * deserializes to null.
 */
package com.renrofen.sdk.api.core.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public enum CallLogFilter {

	@Expose
	@SerializedName("ALL")
	CALL_LOG_FILTER_ALL,
	
	@Expose
	@SerializedName("MISSED")	
	CALL_LOG_FILTER_MISSED,
	
	@Expose
	@SerializedName("VOICEMAIL")
	CALL_LOG_FILTER_VOICEMAIL;	
}
