/*
 * Handles email and password sign-in on the reverse sign-in screen. It checks the input locally,
 * asks the authentication API for a token, and then either passes the result to the hosting
 * AuthenticationActivity or shows an error on ReverseSignInFragment. Bus posts and Timber logging
 * go through static wrappers that do nothing when DexBridge reports the matching SDK disabled, and
 * otherwise time each call with StartTimeStats.
 */
package com.renrofen.textme3.fragment.reversesignup;

import android.content.Context;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.api.authentication.AuthenticationRequests;
import com.renrofen.sdk.api.authentication.requests.AuthTokenRequest;
import com.renrofen.sdk.api.authentication.response.AuthResponse;
import com.renrofen.sdk.api.network.ApiCallback;
import com.renrofen.sdk.api.network.ApiError;
import com.renrofen.sdk.authentication.activity.AuthenticationActivity;
import com.renrofen.sdk.config.ActivityRequest;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.http.AccountHelper;
import com.renrofen.textme3.model.AnalyticsEvent2;

public class ReverseSignInPresenter extends BaseSignUpPresenter<Object, ReverseSignInFragment> {

    public ReverseSignInPresenter() {
    }

    public void clearState() {

    }

    /**
     * Sign in with email and password.
     */
    public void attemptSignIn(String emailAddress, String password) {

        // The ActivityRequest is posted on the ad bus before validation, so it goes out even when
        // the input is rejected.
        postEvent(TextMeUp.getAdBus(), new ActivityRequest(getFragment().getActivity()).enableFlag());

        // The email only needs at least three characters: "ab" is rejected, while "a@b" passes.
        if (emailAddress.length() < 3) {
            ReverseSignInFragment fragment = getFragment();
            String text = getFragment().getString(R.string.wrong_email);
            if (fragment != null) {
                fragment.showError(text);
            }
        } else if (password.isEmpty() || password.length() <= 5 || password.length() > 40) {
            ReverseSignInFragment fragment = getFragment();
            String text = getFragment().getString(R.string.invalid_password_format);
            if (fragment != null) {
                fragment.showError(text);
            }
        } else {

            // The analytics event, with type "reverse", is posted only once both checks pass.
            postEvent(TextMeUp.getAdBus(), new AnalyticsEvent2("login_register").putString("type", "reverse"));

            Context context = getFragment().getContext();
            AuthTokenRequest request = new AuthTokenRequest(context, null, emailAddress, password, new ApiCallback<AuthResponse>() {

                @Override
                public void onSuccess(AuthResponse response) {

                    ReverseSignInFragment fragment = getFragment();
                    // The host activity is cast to AuthenticationActivity, which receives the
                    // token response. When the fragment is detached, only a debug log is written.
                    AuthenticationActivity authActivity = fragment != null ? (AuthenticationActivity) fragment.getActivity() : null;
                    if (authActivity != null) {
                        authActivity.onGetAuthTokenResponse(response);
                    } else {
                        timberLog("activity is null", new Object[0]);
                    }

                }

                @Override
                public void onError(ApiError error) {
                    // A null ApiError is shown as the no-connection message; otherwise the error's
                    // localized message is shown.
                    if (error == null) {
                        ReverseSignInFragment fragment = getFragment();
                        String text = fragment != null ? fragment.getString(R.string.error_no_connection) : null;
                        if (fragment != null) {
                            fragment.showError(text);
                        }
                    } else {
                        ReverseSignInFragment fragment = getFragment();
                        String text = error.getLocalizedMessage();
                        if (fragment != null) {
                            fragment.showError(text);
                        }
                    }

                }
            }).withRetry(R.string.connecting);
            AuthenticationRequests.getAuthToken(request);
        }
    }

    /**
     * Fills the email field with the account email that AccountHelper finds for the fragment's
     * context.
     */
    public void showDeviceCountry() {
        String email = AccountHelper.getAccountEmail(getFragment().getContext());
        ReverseSignInFragment fragment = getFragment();
        if (fragment != null) {
            fragment.setEmail(email);
        }
    }

    // Logs through Timber only while the SDK is enabled
    public static void timberLog(String message, Object[] args) {
        // The Logger.d trace is written before the enabled check, so it appears even when nothing
        // is logged through Timber.
        Logger.d("Timber|SafeDK: Call> La/a/a;->c(Ljava/lang/String;[Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("timber.log")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        // The Timber call is bracketed by startMeasure and stopMeasure, both keyed on the same
        // descriptor string.
        instance.startMeasure("timber.log", "La/a/a;->c(Ljava/lang/String;[Ljava/lang/Object;)V");
        timber.log.Timber.d(message, args);
        instance.stopMeasure("La/a/a;->c(Ljava/lang/String;[Ljava/lang/Object;)V");
    }

    // Posts on the bus only while the SDK is enabled
    public static void postEvent(com.squareup.otto.Bus bus, Object event) {
        // The trace is logged first; when Otto is disabled the event is dropped, otherwise it is
        // posted between startMeasure and stopMeasure.
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }
}
