/*
 * Wraps the authentication REST endpoints in static methods that take a request object carrying a
 * Context, an optional progress message, an optional response bus and a listener or Retrofit
 * callback. Most asynchronous calls follow one path: check connectivity (or hand the request to
 * NetworkErrorHandler), optionally post a ProgressDialogConfiguration, build a fresh AuthApi with
 * either a device or a basic request interceptor, and fire the endpoint with an anonymous
 * Callback. On success the typed body is posted to the bus and then passed to the listener or
 * callback. On failure most calls turn the RetrofitError into a form object via
 * AuthErrorHandler.fromRetrofitError and report it onward unless handleError consumes it. Two
 * synchronous variants skip the connectivity check and build their client with retry set to false;
 * the only shared state is the static log tag.
 */
package com.renrofen.sdk.api.authentication;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.renrofen.sdk.api.authentication.callbacks.SignUpErrorCallback;
import com.renrofen.sdk.api.authentication.forms.CountryForm;
import com.renrofen.sdk.api.authentication.forms.CredentialsForm;
import com.renrofen.sdk.api.authentication.forms.LoginForm;
import com.renrofen.sdk.api.authentication.forms.NameForm;
import com.renrofen.sdk.api.authentication.forms.PasswordForm;
import com.renrofen.sdk.api.authentication.forms.SignUpForm;
import com.renrofen.sdk.api.authentication.forms.TextFieldForm;
import com.renrofen.sdk.api.authentication.forms.UsernameForm;
import com.renrofen.sdk.api.authentication.requests.AccountRequest;
import com.renrofen.sdk.api.authentication.requests.AuthTokenRequest;
import com.renrofen.sdk.api.authentication.requests.CampaignSignUpRequest;
import com.renrofen.sdk.api.authentication.requests.FormSubmitRequest;
import com.renrofen.sdk.api.authentication.requests.SignUpRequest;
import com.renrofen.sdk.api.authentication.requests.SocialLoginRequest;
import com.renrofen.sdk.api.authentication.requests.SocialSignUpRequest;
import com.renrofen.sdk.api.authentication.requests.TokenCallbackRequest;
import com.renrofen.sdk.api.authentication.requests.TokenLookupRequest;
import com.renrofen.sdk.api.authentication.requests.TokenRequest;
import com.renrofen.sdk.api.authentication.response.AuthResponse;
import com.renrofen.sdk.api.authentication.response.AuthTokenResponse;
import com.renrofen.sdk.api.authentication.response.CampaignSignUpResponse;
import com.renrofen.sdk.api.authentication.response.ErrorResponse;
import com.renrofen.sdk.api.authentication.response.FormFieldResponse;
import com.renrofen.sdk.api.authentication.response.RefreshedTokenResponse;
import com.renrofen.sdk.api.authentication.response.SignUpResponse;
import com.renrofen.sdk.api.authentication.response.SocialProfile;
import com.renrofen.sdk.api.authentication.response.VerificationResponse;
import com.renrofen.sdk.api.network.ApiClientFactory;
import com.renrofen.sdk.api.network.ApiError;
import com.renrofen.sdk.api.network.ApiErrorFactory;
import com.renrofen.sdk.authentication.AuthHelper;
import com.renrofen.sdk.authentication.model.AccessToken2;
import com.renrofen.sdk.authentication.model.Credentials;
import com.renrofen.sdk.config.ProgressDialogConfiguration;
import com.renrofen.sdk.event.WebEasyLoginFailureEvent;
import com.renrofen.sdk.event.WebEasyLoginSuccessEvent;
import com.renrofen.sdk.util.device.DeviceHelper;
import com.renrofen.sdk.util.network.NetworkErrorHandler;
import com.renrofen.sdk.util.network.NetworkUtils;
import com.renrofen.textme3.TextMeUp;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AuthenticationRequests {

    /**
     * Used both as the log tag and as the tag on every ProgressDialogConfiguration posted here, so
     * subscribers to the progress event receive this same value from all methods.
     */
    private static final String TAG = "c";

    /**
     * Logs in with username and password through the device-auth client. When offline it is the
     * only asynchronous method here that also tells its listener, calling onError(null), so
     * listeners must accept a null form.
     */
    public static void getAuthToken(final AuthTokenRequest request) {
        if (NetworkUtils.isNetworkAvailable(request.getContext())) {
            // The progress event is sent only when a message was supplied, and before the network
            // call, so it can be shown while the request is in flight.
            if (request.getProgressDialogMessage() != null) {
                TextMeUp.getAdBus().post(new ProgressDialogConfiguration(TAG)
                        .setProgressMessage(request.getProgressDialogMessage()));
            }

            // The bundle id is read from the shared instance once and sent alongside the
            // credentials.
            final String bundleId = TextMeUp.getInstance().getBundleId();

            // The callback is raw, so the body arrives as Object and is cast in success; a body of
            // any other type would throw ClassCastException there.
            getDeviceApi(request.getContext()).getAuthToken(request.getUsername(), request.getPassword(), bundleId, new Callback() {
                @Override
                public void success(Object o, Response response) {
                    handleSuccess((AuthResponse) o, response);
                }

                public void handleSuccess(AuthResponse authResponse, Response response) {
                    Log.d(TAG, "getAuthToken success");

                    // Insert into Authentication Response
                    authResponse.setStore(new Credentials(request.getUsername(), request.getPassword()));

                    // Bus first, then listener; both are optional and both receive the same
                    // response object.
                    if (request.getResponseBus() != null) {
                        request.getResponseBus().post(authResponse);
                    }

                    if (request.getListener() != null) {
                        request.getListener().onSuccess(authResponse);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.d(TAG, "getAuthToken failure");

                    AuthErrorHandler errorHandler = new AuthErrorHandler();
                    CredentialsForm form = null;
                    try {

                        // If parsing throws NullPointerException, form stays null and control
                        // jumps to the catch below.
                        form = AuthErrorHandler.fromRetrofitError(CredentialsForm.class, error);

                        // handleError returning true means the handler dealt with the error
                        // itself, so neither the bus nor the listener is told; false lets the form
                        // through to both.
                        if (!errorHandler.handleError(form, request)) {


                            if (request.getResponseBus() != null) {
                                request.getResponseBus().post(form);
                            }

                            // listener
                            if (request.getListener() != null) {
                                request.getListener().onError(form);
                            }
                        }
                    }catch (NullPointerException npe) {
                        // The listener still hears the error if the NullPointerException came
                        // after the form was built, for example from handleError or a bus
                        // subscriber; the bus is not re-notified on this path.
                        Log.wtf(TAG, "The RetrofitError is null");
                        npe.printStackTrace();
                        if (request.getListener() != null && form != null) {
                            request.getListener().onError(form);
                        }
                    }
                }
            });
        } else {
            // Offline path: no request is sent and no progress event is posted.
            NetworkErrorHandler.getInstance().showNetworkError(request);
            if (request.getListener() != null) {
                request.getListener().onError(null);
            }
        }
    }

    /**
     * Runs on the calling thread and returns the parsed body directly, with no connectivity check,
     * progress event or error handling; the client is built with retry false, and a failed
     * synchronous Retrofit call surfaces as a thrown RetrofitError, so callers must catch it and
     * stay off the Android main thread.
     */
    public static AuthResponse getAuthTokenSync(final AuthTokenRequest request) {
        final String bundleId = TextMeUp.getInstance().getBundleId();
        return getDeviceApi(request.getContext(), false).getAuthTokenSync(request.getUsername(), request.getPassword(), bundleId);
    }

    // region == SOCIAL LOGIN ==

    public static void getSocialAuthToken(final SocialLoginRequest request) {
        // Read before the connectivity check, so the bundle id is fetched even when offline.
        final String bundleId = TextMeUp.getInstance().getBundleId();
        if (NetworkUtils.isNetworkAvailable(request.getContext())) {
            if (request.getProgressDialogMessage() != null) {
                TextMeUp.getAdBus().post(new ProgressDialogConfiguration(TAG)
                        .setProgressMessage(request.getProgressDialogMessage()));
            }

            // Exchanges a third-party token and its provider name for an auth response using the
            // device-auth client.
            getDeviceApi(request.getContext()).getSocialAuthToken(request.getSocialAuthToken(), request.getSocialAuthProvider(), bundleId, new Callback() {

                @Override
                public void success(Object o, Response response) {
                    handleSuccess((AuthResponse) o, response);
                }

                public void handleSuccess(AuthResponse authResponse, Response response) {

                    // A null body is not treated as success: it is turned into an error form built
                    // from the raw HTTP response.
                    if (authResponse != null) {

                        // The provider and social token travel back on the response in its
                        // nextStep and errorCode fields, so receivers can tell which social login
                        // produced it.
                        authResponse.setNextStep(request.getSocialAuthProvider());
                        authResponse.setErrorCode(request.getSocialAuthToken());

                        if (request.getResponseBus() != null) {
                            request.getResponseBus().post(authResponse);
                        }

                        if (request.getListener() != null) {
                            request.getListener().onSuccess(authResponse);
                        }
                    } else {
                        AuthErrorHandler errorHandler = new AuthErrorHandler();

                        // Builds an HTTP-kind error from the status, parsed message, reason and
                        // body of the response that carried no body object.
                        CredentialsForm form = AuthErrorHandler.createError(
                                CredentialsForm.class,
                                ApiError.ErrorKind.HTTP,
                                response.getStatus(), ApiErrorFactory.parseErrorMessage(response), null, response.getReason(), response.getBody());

                        // The form's email and password fields are reused to carry the provider
                        // and social token, the same as on the failure path below, so subscribers
                        // can retry or branch on provider.
                        form.setEmail(request.getSocialAuthProvider())
                                .setPassword(request.getSocialAuthToken());

                        // Same gating as elsewhere: only an error not consumed by handleError
                        // reaches the bus and listener.
                        if (!errorHandler.handleError(form, request)) {

                            if (request.getResponseBus() != null) {
                                request.getResponseBus().post(form);
                            }

                            // listener
                            if (request.getListener() != null) {
                                request.getListener().onError(form);
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    AuthErrorHandler errorHandler = new AuthErrorHandler();
                    try {
                        // A NullPointerException while parsing or filling the form skips all
                        // notification and lands in the catch below.
                        CredentialsForm form = AuthErrorHandler.fromRetrofitError(CredentialsForm.class, error);

                        form.setEmail(request.getSocialAuthProvider())
                                .setPassword(request.getSocialAuthToken());

                        if (!errorHandler.handleError(form, request)) {
                            if (request.getResponseBus() != null) {
                                request.getResponseBus().post(form);
                            }

                            // listener
                            if (request.getListener() != null) {
                                request.getListener().onError(form);
                            }
                        }
                    }catch (NullPointerException npe) {
                        // Only logged here; unlike getAuthToken, the listener is not called on
                        // this path.
                        Log.wtf(TAG, "The RetrofitError is null");
                        npe.printStackTrace();
                    }
                }
            });
        } else {
            // Offline: only the network error is shown, the listener is not called.
            NetworkErrorHandler.getInstance().showNetworkError(request);

        }
    }
    //endregion

    // region == PASSWORD ==
    public static void resetPassword(final TokenCallbackRequest request) {
        // The context is captured once and used for the connectivity check and the client.
        final Context context = request.getContext();
        final String bundleId = TextMeUp.getInstance().getBundleId();
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (request.getProgressDialogMessage() != null) {
                TextMeUp.getAdBus().post(new ProgressDialogConfiguration(TAG)
                        .setProgressMessage(request.getProgressDialogMessage()));
            }

            // Sends the reset token and bundle id through the device-auth client.
            getDeviceApi(context).resetPassword(request.getToken(), bundleId, new Callback() {
                @Override
                public void success(Object response, retrofit.client.Response response2) {
                    // The body object itself is cast to a Retrofit Response, so the endpoint
                    // returns a raw response; handleSuccess reads status and reason from this cast
                    // body, not from response2.
                    handleSuccess((retrofit.client.Response) response, response2);
                }

                public void handleSuccess(retrofit.client.Response response, retrofit.client.Response response2) {

                    // The reason phrase decides the outcome, compared case-insensitively: "NO
                    // CONTENT" becomes a PasswordForm error posted to the bus only, "OK" becomes a
                    // VerificationResponse plus callback.success, and any other reason produces no
                    // notification at all.
                    if (response.getReason().equalsIgnoreCase("NO CONTENT")) {
                        AuthErrorHandler errorHandler = new AuthErrorHandler();
                        // The error form is built from the status, parsed message, reason and body
                        // of the successful HTTP response.
                        PasswordForm form = AuthErrorHandler.createError(
                                PasswordForm.class,
                                ApiError.ErrorKind.HTTP,
                                response.getStatus(), ApiErrorFactory.parseErrorMessage(response), null, response.getReason(), response.getBody());

                        if (request.getResponseBus() != null) {
                            request.getResponseBus().post(form);
                        }
                    } else if (response.getReason().equalsIgnoreCase("OK")) {
                        // An empty VerificationResponse acts purely as a success signal on the
                        // bus.
                        VerificationResponse verification = new VerificationResponse();

                        if (request.getResponseBus() != null) {
                            request.getResponseBus().post(verification);
                        }

                        if (request.getCallback() != null) {
                            // The request's own callback gets the raw response and the Retrofit
                            // response, not the VerificationResponse.
                            request.getCallback().success(response, response2);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    AuthErrorHandler errorHandler = new AuthErrorHandler();

                    try {
                        PasswordForm form = AuthErrorHandler.fromRetrofitError(PasswordForm.class, retrofitError);

                        // Uses the error handler to check if we intercept the message or not
                        if (!errorHandler.handleError(form, request)) {
                            if (request.getResponseBus() != null) {
                                request.getResponseBus().post(form);
                            }

                            // The callback receives the original RetrofitError, not the parsed
                            // PasswordForm; the form goes only to the bus.
                            if (request.getCallback() != null) {
                                request.getCallback().failure(retrofitError);
                            }
                        }
                    } catch (NullPointerException exception) {
                        // Any NullPointerException during parsing or notification is swallowed
                        // after printing, and nobody is told.
                        exception.printStackTrace();
                    }
                }
            });
        } else {
            NetworkErrorHandler.getInstance().showNetworkError(request);

        }
    }

    /**
     * Validates a single field value against the server and reports through the bus only; there is
     * no listener or callback on this request.
     */
    public static void checkField(final FormSubmitRequest request) {

        Log.d(TAG, "checkField - user loggedIn ? " + request.isRememberMe());
        if (NetworkUtils.isNetworkAvailable(request.getContext())) {
            AuthApi api;
            // isRememberMe picks the client: true uses the basic-auth interceptor, false the
            // device-auth one; the log line above reads this flag as a logged-in state.
            if (request.isRememberMe()) {
                // Basic Auth
                api = getBasicApi(request.getContext());
            } else {
                // Device Auth
                api = getDeviceApi(request.getContext());
            }
            api.checkField(request.getUsername(), request.getPassword(), new Callback() {
                @Override
                public void success(Object o, Response response) {
                    handleSuccess((FormFieldResponse) o, response);
                }

                public void handleSuccess(FormFieldResponse formFieldResponse, Response response) {
                    // Posts only when there is a body and the reason phrase is "OK" in any case;
                    // anything else is silently dropped.
                    if (formFieldResponse != null && response.getReason().equalsIgnoreCase("OK")) {
                        if (request.getResponseBus() != null)
                        {
                            request.getResponseBus().post(formFieldResponse);
                        }
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    AuthErrorHandler errorHandler = new AuthErrorHandler();
                    try {
                        TextFieldForm form = AuthErrorHandler.fromRetrofitError(TextFieldForm.class, error);

                        // Attaching the input view and the checked value lets the subscriber mark
                        // the exact field that failed.
                        form.setInputView(request.getInputView());
                        form.setText(request.getUsername());

                        if (!errorHandler.handleError(form, request)) {
                            if (request.getResponseBus() != null) {
                                request.getResponseBus().post(form);
                            }
                        }
                    }catch (NullPointerException npe) {
                        // Swallowed after printing, so a parsing failure leaves the field without
                        // any error shown.
                        npe.printStackTrace();
                    }
                }
            });
        } else {
            NetworkErrorHandler.getInstance().showNetworkError(request);

        }
    }
    //endregion

    // region == SIGN UP ==
    public static void signUp(final SignUpRequest request, boolean safetyNet) {
        // Registers an account; the same callback serves both endpoints, and safetyNet only
        // chooses which endpoint receives the identical set of fields, including system info
        // collected by DeviceHelper.
        if (NetworkUtils.isNetworkAvailable(request.getContext())) {
            if (request.getProgressDialogMessage() != null) {
                TextMeUp.getAdBus().post(new ProgressDialogConfiguration(TAG)
                        .setProgressMessage(request.getProgressDialogMessage()));
            }

            // Built before the endpoint is chosen so both branches share identical success and
            // failure handling.
            Callback callback = new Callback() {
                @Override
                public void success(Object o, Response response) {
                    handleSuccess((SignUpResponse) o, response);
                }

                public void handleSuccess(SignUpResponse signUpResponse, retrofit.client.Response response) {
                    // A null body yields no notification; otherwise the password and email from
                    // the request are copied onto the response so receivers get the credentials
                    // the account was created with.
                    if (signUpResponse != null) {
                        // Set the password and email
                        signUpResponse.setPassword(request.getPassword());
                        signUpResponse.setEmail(request.getEmail());

                        // Bus first, then the request's callback with the same response object and
                        // the raw Retrofit response.
                        if (request.getResponseBus() != null) {
                            request.getResponseBus().post(signUpResponse);
                        }

                        if (request.getCallback() != null) {
                            request.getCallback().success(signUpResponse, response);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    AuthErrorHandler errorHandler = new AuthErrorHandler();
                    try {
                        // Sign-up failures are parsed as a CountryForm, whatever field actually
                        // failed.
                        CountryForm form = AuthErrorHandler.fromRetrofitError(CountryForm.class, error);

                        if (!errorHandler.handleError(form, request)) {
                            if (request.getResponseBus() != null) {
                                request.getResponseBus().post(form);
                            }

                            if (request.getCallback() != null) {
                                // A SignUpErrorCallback is first given the parsed error code and
                                // the context, then failure is called; any other callback gets
                                // only failure with the original RetrofitError.
                                if (request.getCallback() instanceof SignUpErrorCallback) {
                                    SignUpErrorCallback callback = (SignUpErrorCallback) request.getCallback();
                                    callback.setErrorCode(request.getContext(), form.getErrorCode());
                                    request.getCallback().failure(error);
                                } else {
                                    request.getCallback().failure(error);
                                }
                            }
                        }

                    }catch (NullPointerException npe) {
                        // Swallowed after printing, so neither bus nor callback hears of a failure
                        // whose parsing failed.
                        npe.printStackTrace();
                    }
                }
            };

            // Both branches pass the same fifteen arguments in the same order; only the endpoint
            // differs, so a new field must be added to both calls.
            if (safetyNet) {
                getDeviceApi(request.getContext()).signUpWithSafetyNet(
                        request.getUsername(),
                        request.getFirstName(),
                        request.getLastName(),
                        request.getGender(),
                        request.getAge(),
                        request.getPhoneNumber(),
                        request.getSocialToken(),
                        TextMeUp.getInstance().getBundleId(),
                        request.getSocialBackend(),
                        request.getPassword(),
                        request.getEmail(),
                        DeviceHelper.getSystemInfo(request.getContext()),
                        request.getVerificationToken(),
                        request.isAgeRange(),
                        callback
                );
            } else {
                getDeviceApi(request.getContext()).signUp(
                        request.getUsername(),
                        request.getFirstName(),
                        request.getLastName(),
                        request.getGender(),
                        request.getAge(),
                        request.getPhoneNumber(),
                        request.getSocialToken(),
                        TextMeUp.getInstance().getBundleId(),
                        request.getSocialBackend(),
                        request.getPassword(),
                        request.getEmail(),
                        DeviceHelper.getSystemInfo(request.getContext()),
                        request.getVerificationToken(),
                        request.isAgeRange(),
                        callback
                );
            }
        } else {
            // Offline: only the network error is shown, the callback is not called.
            NetworkErrorHandler.getInstance().showNetworkError(request);

        }
    }

    /**
     * Sends a campaign sign-up; this is the only method here that posts its progress event on the
     * event bus rather than the ad bus.
     */
    public static void campaignSignUp(final CampaignSignUpRequest request) {

        if (NetworkUtils.isNetworkAvailable(request.getContext())) {

            if (request.getProgressDialogMessage() != null) {
                TextMeUp.getEventBus().post(new ProgressDialogConfiguration(TAG)
                        .setProgressMessage(request.getProgressDialogMessage()));
            }

            // The request body is serialized to a JSON string with a new Gson instance, and the
            // bundle id comes from the request rather than the shared instance.
            getDeviceApi(request.getContext()).campaignSignUp(request.getBundleId(), new Gson().toJson(request.getBody()), request.getSocialBackend(), new Callback() {
                @Override
                public void success(Object o, Response response) {
                    handleSuccess((CampaignSignUpResponse) o, response);
                }

                public void handleSuccess(CampaignSignUpResponse response, Response response2) {
                    // Both a null body and a missing bus produce no notification.
                    if (response != null && request.getResponseBus() != null) {
                        request.getResponseBus().post(response);
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    try {
                        // Every failure becomes an empty SignUpForm, so the error details are
                        // dropped; with no bus the resulting NullPointerException is caught below.
                        request.getResponseBus().post(new SignUpForm());
                    } catch (NullPointerException exception) {
                        exception.printStackTrace();
                    }
                }
            });
        } else {
            NetworkErrorHandler.getInstance().showNetworkError(request);

        }
    }
    //endregion

    // region == SOCIAL SIGN UP ==

    public static void socialSignUp(final SocialSignUpRequest request) {
        // Fetches the social profile for a third-party token and provider through the device-auth
        // client.
        if (NetworkUtils.isNetworkAvailable(request.getContext())) {
            if (request.getProgressDialogMessage() != null) {
                TextMeUp.getAdBus().post(new ProgressDialogConfiguration(TAG)
                        .setProgressMessage(request.getProgressDialogMessage()));
            }

            getDeviceApi(request.getContext()).socialSignUp(
                    request.getSocialAuthToken(),
                    request.getSocialAuthProvider(),
                    new Callback() {
                        @Override
                        public void success(Object o, Response response) {
                            handleSuccess((SocialProfile) o, response);

                        }

                        public void handleSuccess(SocialProfile socialProfile, retrofit.client.Response response) {
                            // A null profile is ignored, with no error reported.
                            if (socialProfile != null) {
                                if (request.getResponseBus() != null) {
                                    request.getResponseBus().post(socialProfile);
                                }

                                if (request.getCallback() != null) {
                                    request.getCallback().success(socialProfile, response);
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            AuthErrorHandler errorHandler = new AuthErrorHandler();
                            try {
                                // Failures are parsed as a NameForm whose value is set to the
                                // provider name, so subscribers can tell which social sign-up
                                // failed.
                                NameForm form = AuthErrorHandler.fromRetrofitError(NameForm.class, retrofitError);

                                form.setValue(request.getSocialAuthProvider());

                                if (!errorHandler.handleError(form, request)) {
                                    if (request.getResponseBus() != null) {
                                        request.getResponseBus().post(form);
                                    }

                                    if (request.getCallback() != null) {
                                        // As with password reset, the callback gets the original
                                        // RetrofitError while the form goes to the bus.
                                        request.getCallback().failure(retrofitError);
                                    }
                                }
                            }catch (NullPointerException npe) {
                                npe.printStackTrace();
                            }
                        }

                    }
            );
        } else {
            NetworkErrorHandler.getInstance().showNetworkError(request);

        }
    }
    //endregion

    // region == REFRESH TOKEN ==
    public static void refreshToken(final TokenLookupRequest request) {
        // Refreshes a token by lookup key through the basic-auth client, which may need stored
        // credentials for its interceptor.
        if (NetworkUtils.isNetworkAvailable(request.getContext())) {
            if (request.getProgressDialogMessage() != null) {
                TextMeUp.getAdBus().post(new ProgressDialogConfiguration(TAG)
                        .setProgressMessage(request.getProgressDialogMessage()));
            }
            AuthApi api = getBasicApi(request.getContext());
            api.refreshToken(request.getLookupKey(), new Callback() {
                @Override
                public void success(Object o, retrofit.client.Response response) {
                    // The body is cast to AccessToken2; handleSuccess ignores a null body.
                    handleSuccess((AccessToken2) o, response);
                }

                public void handleSuccess(AccessToken2 accessToken2, retrofit.client.Response response) {
                    if (accessToken2 != null) {
                        // Pairs the request's current token and token type with the newly issued
                        // token, so receivers get old and new values in one event.
                        RefreshedTokenResponse response1 = new RefreshedTokenResponse(request.getToken(), request.getTokenType(), accessToken2.getToken());

                        // Bus first, then listener, both with the same RefreshedTokenResponse.
                        if (request.getResponseBus() != null) {
                            request.getResponseBus().post(response1);
                        }

                        if (request.getListener() != null) {
                            request.getListener().onSuccess(response1);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    AuthErrorHandler handler = new AuthErrorHandler();
                    try {

                        // Refresh failures are parsed as a UsernameForm and reported to bus and
                        // listener unless handleError consumes them.
                        UsernameForm form = AuthErrorHandler.fromRetrofitError(UsernameForm.class, retrofitError);
                        if (!handler.handleError(form, request)) {
                            if (request.getResponseBus() != null) {
                                request.getResponseBus().post(form);
                            }

                            if (request.getListener() != null) {
                                request.getListener().onError(form);
                            }
                        }
                    }catch (NullPointerException npe) {
                        npe.printStackTrace();
                    }
                }
            });
        } else {
            // Offline: only the network error is shown, the listener is not called.
            NetworkErrorHandler.getInstance().showNetworkError(request);

        }
    }

    /**
     * Synchronous refresh on the calling thread with the basic client and retry false; there is no
     * connectivity check, and a failure is thrown as RetrofitError rather than turned into a form.
     */
    public static AuthTokenResponse refreshTokenSynchronous(final TokenLookupRequest tokenRequest) {
        AuthApi api = getBasicApi(tokenRequest.getContext(), false);
        AuthTokenResponse response = api.refreshTokenSynchronous(tokenRequest.getLookupKey());
        return response;
    }

    /**
     * Confirms a web login token using the basic client plus an explicit Authorization header, and
     * reports only through two payload-free events.
     */
    public static void webEasyLogin(final TokenRequest request) {

        if (NetworkUtils.isNetworkAvailable(request.getContext())) {

            if (request.getProgressDialogMessage() != null) {
                TextMeUp.getAdBus().post(new ProgressDialogConfiguration(TAG)
                        .setProgressMessage(request.getProgressDialogMessage()));
            }

            getBasicApi(request.getContext()).webEasyLogin(getAuthorizationHeader(request.getContext()), request.getToken(), new Callback() {
                @Override
                public void success(Object o, retrofit.client.Response response) {
                    handleSuccess((Response) o, response);
                }

                // The body is not inspected; any success posts WebEasyLoginSuccessEvent.
                public void handleSuccess(Response response, retrofit.client.Response response2) {

                    if (request.getResponseBus() != null) {
                        request.getResponseBus().post(new WebEasyLoginSuccessEvent());
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // Every failure posts WebEasyLoginFailureEvent without the error, and nothing
                    // is posted when there is no bus.
                    if (request.getResponseBus() != null) {
                        request.getResponseBus().post(new WebEasyLoginFailureEvent());
                    }
                }
            });

        } else {
            NetworkErrorHandler.getInstance().showNetworkError(request);

        }
    }
    //endregion

    // region == ACCOUNT ==

    public static void changePassword(final AccountRequest request) {

        // The request's context must be an Activity; any other Context throws ClassCastException
        // here before the connectivity check.
        final Activity activity = (Activity) request.getContext();

        if (NetworkUtils.isNetworkAvailable(activity)) {
            if (request.getProgressDialogMessage() != null) {
                TextMeUp.getAdBus().post(new ProgressDialogConfiguration(TAG)
                        .setProgressMessage(request.getProgressDialogMessage()));
            }

            // Sends the Authorization header, username, new password and bundle id through the
            // basic client.
            getBasicApi(request.getContext()).changePassword(
                    getAuthorizationHeader(request.getContext()),
                    request.getUsername(),
                    request.getPassword(),
                    request.getBundleId(),
                    new retrofit.Callback<ErrorResponse>() {
                        @Override
                        public void success(ErrorResponse errorResponse, Response response) {
                            handleSuccess(errorResponse, response);
                        }

                        public void handleSuccess(ErrorResponse errorResponse, retrofit.client.Response response) {
                            // Unlike the other methods, this compares the reason phrase
                            // case-sensitively with "OK"; any other reason is treated as no
                            // result.
                            if (response != null && response.getReason().equals("OK")) {
                                // The new password is saved locally before the event is posted, so
                                // a subscriber reading stored credentials already sees the new
                                // one.
                                AuthHelper.savePassword(activity, request.getPassword());

                                if (request.getResponseBus() != null) {
                                    // An ErrorResponse carrying the new password is posted as the
                                    // success signal.
                                    request.getResponseBus().post(new ErrorResponse(request.getPassword()));
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            AuthErrorHandler handler = new AuthErrorHandler();

                            try {
                                // Failures are parsed as a LoginForm and go only to the bus; there
                                // is no listener or callback on this path.
                                LoginForm error = AuthErrorHandler.fromRetrofitError(LoginForm.class, retrofitError);

                                if (!handler.handleError(error, request)) {
                                    if (request.getResponseBus() != null) {
                                        request.getResponseBus().post(error);
                                    }
                                }

                            }catch (NullPointerException npe) {
                                npe.printStackTrace();
                            }
                        }
                    });
        } else {
            // Add network error handling
            com.renrofen.sdk.util.network.NetworkErrorHandler.getInstance().showNetworkError(request);
        }
    }
    //endregion

    // region == VOIP ==
    public static void requestVoipToken(final AuthTokenRequest request) {
        // Requests a VoIP auth token through the basic client with an explicit Authorization
        // header; results go only to the listener, never to a bus.
        if (NetworkUtils.isNetworkAvailable(request.getContext())) {
            final String gcmId = TextMeUp.getInstance().getGcmId();
            AuthApi api = getBasicApi(request.getContext());
            api.getVoipAuthToken(getAuthorizationHeader(request.getContext()), new Callback() {
                @Override
                public void success(Object o, retrofit.client.Response response) {
                    handleSuccess((AuthResponse) o, response);
                }

                public void handleSuccess(AuthResponse authResponse, retrofit.client.Response response) {

                    Log.d(TAG, "getVoipAuthToken success");

                    // The body is passed to the listener as is, including when it is null.
                    if (request.getListener() != null) {
                        request.getListener().onSuccess(authResponse);
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    Log.d(TAG, "getVoipAuthToken failure");

                    AuthErrorHandler handler = new AuthErrorHandler();

                    try {
                        CredentialsForm form = AuthErrorHandler.fromRetrofitError(CredentialsForm.class, retrofitError);
                        // Errors not consumed by handleError reach only the listener.
                        if (!handler.handleError(form, request)) {
                            // listener
                            if (request.getListener() != null) {
                                request.getListener().onError(form);
                            }
                        }
                    }catch (NullPointerException npe) {
                        Log.wtf(TAG, "The RetrofitError is null");
                        npe.printStackTrace();
                    }
                }
            });
        } else {
            // Offline: only the network error is shown, the listener is not called.
            NetworkErrorHandler.getInstance().showNetworkError(request);

        }
    }
    //endregion

    // region == HELPERS ==
    private static AuthApi getDeviceApi(Context context) {

        // A new interceptor and a new AuthApi are built on every call, so nothing is cached
        // between requests; the device interceptor is the one used for calls made before a user
        // login exists.
        RequestInterceptor requestInterceptor = ApiClientFactory.createDeviceRequestInterceptor(context);

        return ApiFactory.createApi(context, ApiClientFactory.getBaseUrl(context), requestInterceptor);
    }

    /**
     * Same as above but forwards the retry flag; the synchronous login passes false.
     */
    private static AuthApi getDeviceApi(Context context, boolean retry) {

        RequestInterceptor requestInterceptor = ApiClientFactory.createDeviceRequestInterceptor(context);

        return ApiFactory.createApi(context, ApiClientFactory.getBaseUrl(context), requestInterceptor, retry);
    }

    private static AuthApi getBasicApi(Context context) {

        // Uses the basic-auth interceptor, which the account, refresh and token endpoints here
        // rely on.
        RequestInterceptor requestInterceptor = ApiClientFactory.createBasicRequestInterceptor(context);

        return ApiFactory.createApi(context, ApiClientFactory.getBaseUrl(context), requestInterceptor);
    }

    private static AuthApi getBasicApi(Context context, boolean retry) {

        RequestInterceptor requestInterceptor = ApiClientFactory.createBasicRequestInterceptor(context);

        // Retry flag overload used by refreshTokenSynchronous with false.
        return ApiFactory.createApi(context, ApiClientFactory.getBaseUrl(context), requestInterceptor, retry);
    }

    private static String getAuthorizationHeader(Context context) {
        // Delegates to ApiClientFactory so every explicit Authorization header in this class comes
        // from one place.
        return ApiClientFactory.getAuthorizationHeader(context);
    }
    //endregion
}
