/*
 * Drives a Google sign-in that ends in an OAuth token for the profile and email scopes, delivered
 * to an AuthCallback. authenticate marks an attempt as in progress and connects a GoogleApiClient.
 * On failure, onConnectionFailed starts a resolution or shows an error dialog, and
 * handleActivityResult feeds the outcome back and reconnects. On connection, onConnected checks
 * the accounts permission before fetchToken requests the token on a background task. The resolving
 * and authInProgress flags are shared by all these paths and are the only state written to a
 * Parcel.
 */
package com.renrofen.sdk.authentication.provider.google;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.renrofen.sdk.api.authentication.callback.AuthCallback;
import com.renrofen.sdk.api.authentication.error.AuthError;
import com.renrofen.sdk.api.authentication.response.AuthResponse;
import com.renrofen.sdk.api.error.ApiError;
import com.renrofen.sdk.api.error.ResponseFactory;

import java.io.IOException;

public class GoogleAuthHelper2 implements Parcelable,
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	private static final String logTag = GoogleAuthHelper2.class.getSimpleName();
	/**
	 * Receives the token or the failure; while it is null, each outcome is only logged, as
	 * reportFailure and handleResult show.
	 */
	private AuthCallback<AuthResponse> callback;
	private GoogleApiClient apiClient;
	/**
	 * True while a resolution, or a consent screen opened for the token, is awaiting its result;
	 * it keeps onConnectionFailed from starting a second resolution and keeps handleResult from
	 * reporting a null token as a failure.
	 */
	private boolean resolving = false;
	/**
	 * Set by authenticate or restored from a parcel; onConnectionFailed acts only while it is
	 * true, so failures after a bare start() are just logged. onConnected and every failure path
	 * clear it.
	 */
	private boolean authInProgress = false;
	private Activity activity;

	public GoogleAuthHelper2(Activity activity) {
		Log.d(logTag, "GoogleAuthHelper2 for " + activity.getClass().getSimpleName());
		this.activity = activity;

		// Requests the Plus API with the profile and email scopes; setActivity repeats the same
		// client setup.
		apiClient = new GoogleApiClient.Builder(activity)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Plus.API)
				.addScope(new Scope("profile"))
				.addScope(new Scope("email"))
				.build();
	}

	/**
	 * Restores only the two flags, in the order writeToParcel writes them; activity, client and
	 * callback stay null, so setActivity and setCallback are needed before authenticate, start or
	 * stop can work.
	 */
	public GoogleAuthHelper2(Parcel in) {
		Log.d(logTag, "Create From parcel GoogleAuthHelper2");
		resolving = in.readByte() != 0;
		authInProgress = in.readByte() != 0;
	}

	public void authenticate(AuthCallback<AuthResponse> callback) {
		this.callback = callback;

		authInProgress = true;

		apiClient.connect();
	}

	/**
	 * [ON START]
	 */
	public void start() {
		Log.d(logTag, "onStart");
		apiClient.connect();
	}

	/**
	 * [ON STOP]
	 */
	public void stop() {
		Log.d(logTag, "onStop");
		if (apiClient.isConnected()) {
			apiClient.disconnect();
		}
	}

	/**
	 * [ON ACTIVITY RESULT] We need to pass the result of resolution back to
	 * the api client
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(logTag, "onActivityResult - requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);

		// A non-OK result ends the attempt, as a failure when it answers a resolution or a consent
		// on screen. The client still reconnects, and a later failure is then only logged.
		if (resultCode != Activity.RESULT_OK) {
			authInProgress = false;
			if (resolving) {
				reportFailure();
			}
		}

		// Cleared on every result, OK or not, so a later connection failure may start a new
		// resolution; requestCode is never checked, so results for any request code take this
		// path.
		resolving = false;
		// After a consent to the token request the client is still connected: the token is fetched again.
		if (apiClient.isConnected() && resultCode == Activity.RESULT_OK) {
			fetchToken();
		} else {
			apiClient.connect();
		}
	}

	/**
	 * [ON CONNECTED]
	 */
	@Override
	public void onConnected(Bundle bundle) {
		Log.d(logTag, "onConnected:" + bundle);
		// With the flag cleared, later connection failures, such as after clearDefaultAccount
		// reconnects, are only logged.
		authInProgress = false;

		// Without GET_ACCOUNTS no token can be fetched: clear the default account and report the failure
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity, "android.permission.GET_ACCOUNTS") != PackageManager.PERMISSION_GRANTED) {
			clearDefaultAccount();
			reportFailure();
		} else {
			fetchToken();
		}
	}

	/**
	 * [ON CONNECTION SUSPENDED]
	 */
	@Override
	public void onConnectionSuspended(int i) {
		Log.w(logTag, "onConnectionSuspended:" + i);
	}

	/**
	 * [ON CONNECTION FAILED]
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.d(logTag, "onConnectionFailed:" + connectionResult);

		// A failure is acted on only during an authenticate attempt and while no resolution is
		// already open; all others are just logged.
		if (!resolving && authInProgress) {
			if (connectionResult.hasResolution()) {
				try {
					// Request code 1, also used for the dialog in showErrorDialog; the result
					// reaches handleActivityResult, which reconnects.
					connectionResult.startResolutionForResult(activity, 1);

					resolving = true;
				} catch (IntentSender.SendIntentException e) {
					Log.e(logTag, "Could not resolve ConnectionResult.", e);

					// If the resolution intent cannot be sent, the client simply reconnects;
					// authInProgress stays true, so a repeat failure tries the resolution again.
					resolving = false;
					apiClient.connect();
				}
			} else {
				showErrorDialog(connectionResult);
			}
		}
	}

	/**
	 * [SHOW ERROR DIALOG]
	 */
	private void showErrorDialog(ConnectionResult connectionResult) {
		// Availability is checked afresh here; connectionResult itself is used only in the log
		// line.
		final GoogleApiAvailability api = GoogleApiAvailability.getInstance();
		final int resultCode = api.isGooglePlayServicesAvailable(activity);

		// When Play services report SUCCESS, no dialog is shown and the attempt fails.
		if (resultCode != ConnectionResult.SUCCESS) {
			if (api.isUserResolvableError(resultCode)) {
				// Cancelling the dialog ends the attempt as a failure.
				Dialog errorDialog = api.getErrorDialog(activity, resultCode, 1, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						authInProgress = false;
						reportFailure();
					}
				});

				errorDialog.show();
			} else {
				Log.w(logTag, "Google Play Services Error:" + connectionResult);
				String errorString = api.getErrorString(resultCode);
				Toast.makeText(activity, errorString, Toast.LENGTH_SHORT).show();

				authInProgress = false;
				reportFailure();
			}
		} else {
			authInProgress = false;
			reportFailure();
		}
	}

	public void clearDefaultAccount() {
		Log.d(logTag, "clearDefaultAccount ");
		if (apiClient != null && apiClient.isConnected()) {
			apiClient.clearDefaultAccountAndReconnect();
		}
	}

	/**
	 * Sends a plain AuthError with no details; the empty-token path in handleResult builds a
	 * detailed one instead.
	 */
	private void reportFailure() {
		if (callback != null) {
			callback.onFailure(new AuthError());
		} else {
			Log.e(logTag, "AuthenticationCallback is null");
		}
	}

	/**
	 * Removes the token from the GoogleAuthUtil cache, so a later fetchToken obtains a fresh one.
	 */
	public void invalidateToken(String token) {
		Log.d(logTag, "invalidateToken");
		GoogleAuthUtil.invalidateToken(activity, token);
	}

	private void fetchToken() {
		Log.d(logTag, "getGoogleAuthToken ");
		// Read on the calling thread before the task starts, while the client is connected:
		// onConnected and the isConnected check in handleActivityResult are the only callers.
		final String accountName = Plus.AccountApi.getAccountName(apiClient);
		final String scopes = "oauth2:profile email ";

		// doInBackground runs requestToken on a worker thread and onPostExecute runs handleResult
		// on the UI thread, so the callback is always invoked on the UI thread.
		AsyncTask task = new AsyncTask() {
			@Override
			protected Object doInBackground(Object[] params) {
				return requestToken((String[]) params);
			}

			@Override
			protected void onPostExecute(Object token) {
				handleResult((String) token);
			}

			protected String requestToken(String ... arg0) {
				Log.d(logTag, "doInBackground ");
				String token = null;

				// IOException and GoogleAuthException yield "", which is reported as "Token is
				// empty". Play-services errors leave null, which is reported as a plain AuthError.
				// A user-recoverable one leaves null too, and its consent's result comes to
				// handleActivityResult. Any other exception is rethrown.
				try {
					token = GoogleAuthUtil.getToken(activity, accountName, scopes);
				} catch (IOException e) {
					Log.e(logTag, "IOException");
					token = "";
				} catch (GooglePlayServicesAvailabilityException playEx) {
					Log.e(logTag, "GooglePlayServicesAvailabilityException");
					// This runs on the task's worker thread: the dialog is built and shown on the UI thread.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Dialog dialog = GooglePlayServicesUtil.getErrorDialog(playEx.getConnectionStatusCode(), activity, 10);
							dialog.show();
						}
					});
				} catch (UserRecoverableAuthException userAuthEx) {
					// Start the user recoverable action using the intent returned by getIntent()
					resolving = true;
					// Request code 12345; handleResult then sees null with resolving set and stays
					// silent, and handleActivityResult fetches the token again once the user
					// agrees.
					activity.startActivityForResult(userAuthEx.getIntent(), 12345);
				} catch (GoogleAuthException fatalException) {
					Log.d(logTag, "GoogleAuthException " + fatalException);
					token = "";
				} catch (Exception e) {
					Log.d(logTag, "Exception " + e);
					throw new RuntimeException(e);
				}
				return token;
			}

			protected void handleResult(String token) {
				// The token value itself is never logged.
				Log.d(logTag, "onPostExecute " + (token == null ? "null" : "<token hidden>"));

				if (token != null) {
					if (token.equalsIgnoreCase("")) {
						Log.e(logTag, "token is empty");
						AuthError error = ResponseFactory.create(AuthError.class, ApiError.ErrorSource.HTTP, 0, "Token is empty", "", "", null);
						
						if (callback != null) {
							callback.onFailure(error);
						} else {
							Log.e(logTag, "AuthenticationCallback is null");
						}
						
					} else {
						AuthResponse authResponse = new AuthResponse();
						authResponse.setToken(token);
						if (callback != null) {
							callback.onSuccess(authResponse);
						} else {
							Log.e(logTag, "AuthenticationCallback is null");
						}
					}
				} else if (!resolving) {
					// A Play services error leaves resolving false, so it reports here while its
					// dialog may still be on screen.
					Log.e(logTag, "token is null");
					AuthError error = new AuthError();
					if (callback != null) {
						callback.onFailure(error);
					} else {
						Log.e(logTag, "AuthenticationCallback is null");
					}
				}
			}
		};
		
		// The three null strings reach requestToken as arg0, which does not read them.
		task.execute(new String[]{null, null, null});
	}

	/**
	 * Needed after restoring from a parcel, since that constructor sets neither the activity nor
	 * the client; the new client is bound to the given activity.
	 */
	public void setActivity(Activity activity) {
		Log.d(logTag, "setActivity " + activity);
		this.activity = activity;

		apiClient = new GoogleApiClient.Builder(activity)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Plus.API)
				.addScope(new Scope("profile"))
				.addScope(new Scope("email"))
				.build();
	}

	public static final Creator<GoogleAuthHelper2> CREATOR = new Creator<GoogleAuthHelper2>() {
		@Override
		public GoogleAuthHelper2 createFromParcel(Parcel in) {
			return new GoogleAuthHelper2(in);
		}

		@Override
		public GoogleAuthHelper2[] newArray(int size) {
			return new GoogleAuthHelper2[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		Log.d(logTag, "writeToParcel ");
		// One byte per boolean, resolving first, matching the read order in the Parcel
		// constructor.
		parcel.writeByte((byte) (resolving ? 1 : 0));
		parcel.writeByte((byte) (authInProgress ? 1 : 0));
	}

	/**
	 * Lets a restored helper regain its callback, which is not parcelled.
	 */
	public void setCallback(AuthCallback<AuthResponse> callback) {
		this.callback = callback;
	}

	public AuthCallback getCallback() {
		return callback;
	}
}
