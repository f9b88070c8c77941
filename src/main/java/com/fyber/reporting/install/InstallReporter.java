package com.fyber.reporting.install;

import android.support.annotation.NonNull;

import com.fyber.ResourceKeys;
import com.fyber.credentials.AppCredentials;
import com.fyber.exceptions.IdException;
import com.fyber.reporting.Reporter;
import com.fyber.utils.RequestBuilder;

/**
 * Reports installs.
 */
public final class InstallReporter extends Reporter {

	/**
	 * Creates and returns a new {@link InstallReporter}.
	 * @param appId The application id.
	 * @return The new InstallReporter.
	 */
	public static InstallReporter create( @NonNull String appId ) {

		// Ids that pass isValidToken are rejected with IdException. Since the constructor is
		// private, this check covers every instance.
		if ( AppCredentials.isValidToken(appId) ) {
			throw new IdException("Advertiser AppID cannot be used to report an appstart");
		}

		return new InstallReporter( appId );
	}

	/**
	 * Creates a reporter for the given application id.
	 * @param appId The application id.
	 */
	private InstallReporter( @NonNull String appId ) {
		super(appId);
	}

	@Override
	protected final RequestBuilder configureRequest(RequestBuilder builder) {
		// Flags the request as an install report.
		return builder.withInstallFlag(true);
	}

	@Override
	protected final ReportCallback createCallback() {
		// Success needs no action. Failures are only logged by ReportCallback.onFailure.
		return new ReportCallback() {
			@Override
			public final void onSuccess() {

			}

			@Override
			protected final String getTag() {
				return "InstallReporter";
			}
		};
	}

	@Override
	protected final AppCredentials getCredentials() {
		// Credentials come from the shared ResourceKeys instance, not from appId.
		return ResourceKeys.getInstance().getAppCredentials();
	}

	@Override
	protected final String getEndpoint() {
		return "installs";
	}

	@Override
	protected final String getLogTag() {
		return "InstallReporter";
	}
}
