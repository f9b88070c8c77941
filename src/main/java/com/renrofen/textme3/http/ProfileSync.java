/*
 * Fetches the signed-in user's profile from the server, stores it as the current user, and then
 * saves the store layout that came with it under that user. Both entry paths refresh the push
 * device first. The refreshProfile path only saves the result. The loadProfile path starts the
 * session through applyProfile and retries a failed load once. The user ID for each request comes
 * from the claims in the auth token. The static retry flag is the only state shared between calls,
 * and both outcomes of a load clear it.
 */
package com.renrofen.textme3.http;

import android.support.annotation.NonNull;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.renrofen.sdk.api.core.CoreApi;
import com.renrofen.sdk.api.core.request.ConsentRequest;
import com.renrofen.sdk.api.core.response.handlers.ApiResponse;
import com.renrofen.sdk.api.core.response.models.UserProfileResponse;
import com.renrofen.sdk.api.core.task.TimestampRequest;
import com.renrofen.sdk.api.network.ApiError;
import com.renrofen.sdk.api.network.DeviceResponse;
import com.renrofen.sdk.authentication.model.TokenClaims;
import com.renrofen.sdk.authentication.token.TokenHelper;
import com.renrofen.sdk.config.ProgressDialogConfiguration;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.push.FCMService;
import com.renrofen.textme3.session.CurrentUser;
import com.renrofen.textme3.store.billing.StorePageResponse;

import java.util.List;

public class ProfileSync {

    public static final String TAG = ProfileSync.class.getSimpleName();

    // Allows a single retry when loading the profile fails
    private static boolean profileRetryPending = true;

    // Call the server for an update
    public static void refreshProfile(String authToken, boolean isLogin) {
        // The device refresh runs first, and the profile request follows whether that refresh
        // succeeds or fails, so this callback only ever sees the profile outcome.
        refreshDeviceThenProfile(authToken, isLogin, new ApiResponse<UserProfileResponse>() {
            @Override
            public void onSuccess(Object response) {
                UserProfileResponse profileResponse = (UserProfileResponse) response;

                Log.d(TAG, "onReceiveUserProfile");

                // The progress dialog posted under this class's tag is dismissed before the user
                // is stored.
                TextMeUp.getBus().post(new ProgressDialogConfiguration(TAG).dismiss());
                // The response is marked checked before saving, so the stored user carries that
                // mark.
                profileResponse.setChecked(true);

                CurrentUser.saveUser(profileResponse, TextMeUp.getInstance().getApplicationContext());
                // The store items are kept under the saved user's key, so they follow the save.
                syncStoreItems(profileResponse.getLayout());
            }

            @Override
            public void onError(ApiError error) {
                // A failed refresh keeps the previously stored user and store items; only a log
                // line is written.
                Log.e(TAG, "Unable to refresh user profile");
            }
        });
    }

    /** Saves the given store items for the current user. */
    public static void syncStoreItems(List<StorePageResponse> items) {

        // Requires a current user, since both the cache call and the key lookup go through
        // getCurrentUser. That is why the callers run it only after saveUser.
        CurrentUser.getCurrentUser().saveCache(TextMeUp.getAppContext(), CurrentUser.getCurrentUser().getPhoneNumberListKey(), items);

    }

    public static void refreshDeviceThenProfile(final String authToken, final boolean isLogin, final ApiResponse<UserProfileResponse> callback) {
        // The profile fetch is chained inside both branches, so it waits for the device refresh to
        // finish either way.
        FCMService.getInstance(TextMeUp.getInstance().getApplicationContext()).refreshDevice(new ApiResponse<DeviceResponse>() {
            @Override
            public void onSuccess(Object deviceResponse) {
                fetchUserProfile(authToken, callback);
            }

            @Override
            public void onError(ApiError error) {
                Log.e(TAG, "Unable to refresh user device");
                // Load it anyway
                fetchUserProfile(authToken, callback);
            }
        });
    }


    private static void fetchUserProfile(@NonNull String authToken, ApiResponse<UserProfileResponse> callback) {
        // Claims are parsed locally from the token. If no claims come back, only a log line is
        // written and the callback is never called, so neither its success nor its error handler
        // runs.
        TokenClaims claims = TokenHelper.parseClaims(authToken);

        if (claims != null) {
            long userID = claims.getUserId();

            // The caller's callback travels inside the request and receives the server's result;
            // the user ID is the one read from the token.
            CoreApi.getUserProfile(new TimestampRequest(TextMeUp.getInstance().getApplicationContext(), null, userID, callback));
        } else {
            Log.e(TAG, "Unable to extract authentication token");
        }
    }

    /**
     * Loads the user profile, retrying once on error.
     */
    public static void loadProfile(@NonNull final String authToken, final boolean isFirstRun) {
        fetchUserProfile(authToken, new ApiResponse<UserProfileResponse>() {
            @Override
            public void onSuccess(Object response) {
                UserProfileResponse profileResponse = (UserProfileResponse) response;
                // Success also clears the flag, so a later failure in the same process goes
                // straight to error handling with no retry.
                profileRetryPending = false;
                applyProfile(profileResponse, isFirstRun, false);
            }

            @Override
            public void onError(ApiError error) {

                // Worked case: the flag starts true, the first load fails, the flag is set false,
                // and loadProfile runs again. If that second load also fails, the else branch
                // runs. Nothing here sets the flag back to true, so only the first failure in the
                // process gets a retry.
                if (profileRetryPending) {
                    Log.e(TAG, "Retry get profile");
                    profileRetryPending = false;
                    loadProfile(authToken, isFirstRun);
                } else {
                    profileRetryPending = false;
                    // Error handling and the Crashlytics log run only after the single retry has
                    // been used.
                    handleProfileError((ConsentRequest) error, isFirstRun, false);
                    Crashlytics.log("error retrieving profile: " + error.getMessage());
                }

            }
        });
    }

    /**
     * The isLogin value is passed on to loadProfile as its isFirstRun argument.
     */
    public static void reloadProfileOnDevice(final String authToken, final boolean isLogin) {
        TextMeUp.getInstance().getSharedPreferences("AUTH_PREFS", 0);
        // Reload the device then reload the profile, whatever the outcome
        FCMService.getInstance(TextMeUp.getInstance().getApplicationContext()).refreshDevice(new ApiResponse<DeviceResponse>() {
            @Override
            public void onSuccess(Object deviceResponse) {
                loadProfile(authToken, isLogin);
            }

            @Override
            public void onError(ApiError error) {
                loadProfile(authToken, isLogin);
            }
        });
    }


    /**
     * The order of steps matters: dismiss the dialog, save the user, start the session, then save
     * the store layout. The layout is saved last because it is stored under the current user's
     * key.
     */
    public static void applyProfile(UserProfileResponse profileResponse, boolean isFirstRun, boolean launchActivity) {
        TextMeUp.getBus().post(new ProgressDialogConfiguration(TAG).dismiss());

        profileResponse.setChecked(true);

        CurrentUser.saveUser(profileResponse, TextMeUp.getInstance().getApplicationContext());

        // An exception from starting the session is logged to Crashlytics and swallowed, so the
        // store items below are still saved.
        try {
            SessionStarter.startSession(isFirstRun, launchActivity);
        } catch (Exception exception) {
            Crashlytics.logException(exception);
        }

        syncStoreItems(profileResponse.getLayout());

    }

    public static void handleProfileError(ConsentRequest cr, boolean isFirstRun, boolean launchActivity) {

        // On a network error the session can still start from a user saved earlier. Any other
        // error kind starts no session.
        if (cr.getKind() == ApiError.ErrorKind.NETWORK) {

            if (CurrentUser.getCurrentUser() != null) {
                // user has been loaded once, so the session can start
                SessionStarter.onSessionStarted(isFirstRun, launchActivity);
            }

        } else if (cr.getKind() == ApiError.ErrorKind.HTTP) {
            cr.getStatusCode();
        }
    }
}
