package com.fyber.reporting;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.fyber.requests.RequestTask;
import com.fyber.credentials.AppCredentials;
import com.fyber.reporting.install.ReportCallback;
import com.fyber.utils.DebugLog;
import com.fyber.utils.DeviceUtils;
import com.fyber.utils.RequestBuilder;
import com.fyber.utils.StringUtils;
import com.fyber.utils.UrlUtils;
import com.safedk.android.internal.partials.FyberThreadBridge;

import java.util.Map;

/**
 * Abstraction for a Reporter able to send a report.
 */
public abstract class Reporter {
	
	/**
	 * The AppId.
	 */
	protected final String appId;

	/**
	 * The parameters of the request.
	 */
	protected Map<String, String> params;

	/**
	 * Returns the endpoint corresponding to this Reporter.
	 * @return The endpoint.
	 */
	protected abstract String getEndpoint();

	/**
	 * Returns the {@link AppCredentials} relative to this Reporter.
	 * @return The credentials.
	 */
	protected abstract AppCredentials getCredentials();

	/**
	 * Returns the configured {@link ReportCallback} to use with this reporter behavior.
	 * @return The callback.
	 */
	protected abstract ReportCallback createCallback();

	/**
	 * Returns the log tag of this Reporter
	 * @return The tag
	 */
	protected abstract String getLogTag();

	/**
	 * Extends this configuration with additional behaviours.
	 * @param builder The request.
	 * @return The configured request.
	 */
	protected abstract RequestBuilder configureRequest(RequestBuilder builder);

	/**
	 * Sends a report request on a background thread.
	 * @param context The current {@link Context}.
	 * @return true if the request was successfully started, and false otherwise
	 */
	public boolean report(Context context) {
		
		// Unsupported devices get false back before any initialization or thread is started. The
		// message goes to DebugLog when it is enabled, and otherwise to the platform log.
		if (!DeviceUtils.isApiLevelSupported()) {
			String msg = "Only devices running Android API level 14 and above are able to report";
			if (DebugLog.isEnabled()) {
				DebugLog.log(getLogTag(), msg);
			} else {
				Log.i(getLogTag(), msg);
			}
			return false;
		}
		
		// Device information must be initialized before the request is built.
		DeviceUtils.init(context);

		AppCredentials credentials = getCredentials();
		String endpoint = UrlUtils.buildUrl( getEndpoint() );

		RequestBuilder builder = RequestBuilder.create( endpoint, credentials )
				.withParams( params )
				.build();
		// The subclass hook runs after the build, and the builder it returns replaces the
		// original.
		builder = configureRequest(builder);

		RequestTask run = new RequestTask( builder, createCallback() );
		// Fire and forget: true only means the thread started, not that the request succeeded. The
		// outcome goes to the callback.
		FyberThreadBridge.threadStart(new Thread(run));
		
		return true;
	}

	/**
	 * Creates a reporter for the given application id.
	 * @param appId The application id, neither null nor empty.
	 */
	protected Reporter( @NonNull String appId ) {
		// A null or empty id fails here with IllegalArgumentException, so every subclass holds a
		// non-empty appId.
		if ( StringUtils.isEmpty(appId) ) throw new IllegalArgumentException( "App id cannot be null nor empty." );

		this.appId = appId;
	}

}
