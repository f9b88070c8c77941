/*
 * Acts on an authentication reply and offers two guarded logging helpers. handleAuthResponse
 * stores the sign-up flag and token, parses the token's claims and opens the user's database. It
 * then starts a session and refreshes the profile, reloads the profile from the network, or, when
 * offline, shows a retry prompt that reruns the whole method. The logging helpers report through
 * Crashlytics or Timber only when SafeDK says that SDK is enabled, and they time each call.
 */
package com.renrofen.textme3.http;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.authentication.model.TokenClaims;
import com.renrofen.sdk.authentication.token.TokenHelper;
import com.renrofen.sdk.util.CompetitorMask;
import com.renrofen.sdk.util.network.NetworkUtils;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.model.AuthResponse;
import com.renrofen.textme3.session.CurrentUser;

import timber.log.Timber;

public class SessionHelper {

    /**
     * Handle auth response.
     */
    public static void handleAuthResponse(final Activity activity, final AuthResponse authResponse) {
        // A null activity makes the call a no-op; authResponse has no null check and would throw
        // at its first getter.
        if (activity == null) return;

        // Save Auth State
        final SharedPreferences sharedPreferences = TextMeUp.getInstance().getSharedPreferences("AUTH_PREFS", Context.MODE_PRIVATE);
        // These values are written before the token is parsed, so they are stored even when
        // parsing fails; apply saves them asynchronously.
        sharedPreferences.edit()
                .putBoolean("IS_A_SIGN_UP", authResponse.isSignUp())
                .putString("TOKEN", authResponse.getToken())
                .apply();


        final TokenClaims authenticationToken = TokenHelper.parseClaims(authResponse.getToken());
        // A null claims result skips the database, session and profile work and only logs an
        // error. Otherwise the database is opened for the token's user id before either branch
        // runs.
        if (authenticationToken != null) {
            // Open database
            DatabaseManager.init(activity, authenticationToken.getUserId());
            if (authResponse.isVerified() && CurrentUser.getCurrentUser() != null) {
                try {
                    // A failure to start the session is logged, but it does not stop the profile
                    // refresh that follows.
                    SessionStarter.startSession(
                            false,
                            authResponse.isNewSession());

                } catch (Exception e) {
                    logExceptionToCrashlytics(e);
                }
                // Profile refresh
                ProfileSync.refreshProfile(authResponse.getToken(), authResponse.isSignUp());
            } else {

                // check if network is available
                final boolean hasConnectivity = NetworkUtils
                        .isConnected(activity);
                // Offline, the progress indicator is hidden if the layout has one, and an
                // indefinite snackbar waits for the user.
                if (hasConnectivity) {
                    // refresh profile from network
                    ProfileSync.reloadProfileOnDevice(
                            authResponse.getToken(),
                            authResponse.isSignUp());
                } else {
                    // no connectivity
                    if (activity.findViewById(R.id.progress_indicator) != null)
                        activity.findViewById(R.id.progress_indicator)
                                .setVisibility(View.GONE);

                    Snackbar.make(
                            activity.findViewById(android.R.id.content),
                            R.string.error_no_network, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.error_action_retry,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Retry reruns the full method with the same
                                            // arguments, so the preferences are rewritten and the
                                            // database is initialised again each time.
                                            handleAuthResponse(activity,
                                                    authResponse);
                                        }
                                    }).show();
                }
            }

            // Runs whenever the claims parsed, whichever branch ran, including the offline one.
            CompetitorMask.sendInstalledMask();

        } else {
            logToTimber("Problem extracting authenticationToken", new Object[0]);
        }
    }

    /**
     * Logs the exception to Crashlytics when the SDK is enabled, measuring the call time.
     */
    public static void logExceptionToCrashlytics(Throwable throwable) {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        // The debug line above is written either way; when the SDK is disabled, nothing reaches
        // Crashlytics.
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.crashlytics",
                "Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        Crashlytics.logException(throwable);
        instance.stopMeasure("Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
    }

    /**
     * Logs the message through Timber when the SDK is enabled, measuring the call time.
     */
    public static void logToTimber(String message, Object[] args) {
        Logger.d("Timber|SafeDK: Call> La/a/a;->c(Ljava/lang/String;[Ljava/lang/Object;)V");
        // Same guard as for Crashlytics; here the message goes through Timber at error level with
        // the given arguments.
        if (!DexBridge.isSDKEnabled("timber.log")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("timber.log", "La/a/a;->c(Ljava/lang/String;[Ljava/lang/Object;)V");
        Timber.e(message, args);
        instance.stopMeasure("La/a/a;->c(Ljava/lang/String;[Ljava/lang/Object;)V");
    }


}
