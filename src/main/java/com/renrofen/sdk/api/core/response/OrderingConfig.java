/*
 * Holds an onnet flag, false when absent, and an ordered list of strings that the getter returns
 * as the same mutable list.
 */
package com.renrofen.sdk.api.core.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OrderingConfig {

	@Expose
	@SerializedName("onnet")
    boolean onnet;

	@Expose
	@SerializedName("order")
	ArrayList<String> order;

	public ArrayList<String> getOrder() {
		return order;
	}

	public boolean isOnnet() {
		return onnet;
	}
}
