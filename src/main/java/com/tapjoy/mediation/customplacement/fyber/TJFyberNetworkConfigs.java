/*
 * Holds Fyber credentials for Tapjoy mediation and, in init, checks them before passing them into
 * a startup chain. The activity, the app id and the token must all be present, and the id and
 * token must be non-empty. The first one that is missing is logged as an integration error, and
 * init returns without starting anything. The user id is optional: it can come from the
 * four-argument constructor or from setUserId before init, and only a non-empty one adds a step to
 * the chain. An Exception thrown by the startup calls is caught and logged, not rethrown.
 */
package com.tapjoy.mediation.customplacement.fyber;

import android.app.Activity;

import com.fyber.utils.a_2;
import com.tapjoy.TapjoyErrorMessage;
import com.tapjoy.TapjoyLog;
import com.tapjoy.mediation.TJMediationNetwork;

public class TJFyberNetworkConfigs implements TJMediationNetwork {

	public static final String NETWORK_NAME = "FYBER";
	public static final String APP_ID = "FYBER_APP_ID";
	public static final String SECRECT_TOKEN = "FYBER_SECRECT_TOKEN";
	public static final String USER_ID = "FYBER_USER_ID";

	private static final String TAG = "TJFyberNetworkConfigs";

	private Activity activity;
	private String appId;
	private String appToken;

	/**
	 * Optional; when it is null or empty, init uses the chain without the user id step.
	 */
	private String userId;

	/**
	 * @param activity the Application activity
	 * @param appId the app id specified by Fyber
	 * @param appToken the app token/secret specified by Fyber
	 */
	public TJFyberNetworkConfigs(Activity activity, String appId, String appToken) {
		this.activity = activity;
		this.appId = appId;
		this.appToken = appToken;
	}

	/**
	 * @param activity the Application activity
	 * @param appId the app id specified by Fyber
	 * @param appToken the app token/secret specified by Fyber
	 * @param userId the userId specified in Fyber
	 */
	public TJFyberNetworkConfigs(Activity activity, String appId, String appToken, String userId) {
		this.activity = activity;
		this.appId = appId;
		this.appToken = appToken;
		this.userId = userId;
	}

	@Override
	public void init() {
		if (activity == null) {
			TapjoyLog.e(TAG,
					new TapjoyErrorMessage(TapjoyErrorMessage.ErrorType.INTEGRATION_ERROR,
							"Fyber initialization failed. Fyber activity is null or empty. Did you forget to set it?"));
			return;
		} else if (appId == null || appId.length() == 0) {
			TapjoyLog.e(TAG,
					new TapjoyErrorMessage(TapjoyErrorMessage.ErrorType.INTEGRATION_ERROR,
							"Fyber initialization failed. Fyber appId is null or empty. Did you forget to set it?"));
			return;
		} else if (appToken == null || appToken.length() == 0) {
			TapjoyLog.e(TAG,
					new TapjoyErrorMessage(TapjoyErrorMessage.ErrorType.INTEGRATION_ERROR,
							"Fyber initialization failed. Fyber app token is null or empty. Did you forget to set it?"));
			return;
		}

		try {
			// Tapjoy's logging flag is passed before either startup chain is built.
			a_2.a(TapjoyLog.isLoggingEnabled());

			if (userId == null || userId.length() == 0) {
				TapjoyLog.i(TAG, "Initializing Fyber Mediation with: appId - " + appId);
				// Same chain as the branch below, minus the step that takes userId.
				com.fyber.a_2.a(appId, activity).b(
						appToken).b();
			} else {
				TapjoyLog.i(TAG, "Initializing Fyber Mediation with: appId - " + appId + ", userID - " + userId);
				com.fyber.a_2.a(appId, activity).b(appToken)
						.a(userId).b();
			}
		} catch (Exception e) {
			TapjoyLog.e(TAG,
					new TapjoyErrorMessage(TapjoyErrorMessage.ErrorType.INTEGRATION_ERROR,
							"Fyber initialization failed. Did you forget include the Fyber SDK?"));
		}
	}

	/**
	 * Read only inside init, so a change after init has no effect on the chain that has already
	 * run.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	@Override
	public String toString() {
		return "appID: " + appId + ", appToken: " + appToken + ", userId: " + userId;
	}
}
