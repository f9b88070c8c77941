/*
 * Turns request objects into calls on the TextMeApi REST interface and routes each result back to
 * whoever asked. Most public methods are bus subscribers, chosen by the type of their single
 * request parameter. Each one checks connectivity, builds a client, sends an asynchronous Retrofit
 * call, and in the callbacks hands the result to the request's own callback or posts it on the
 * request's response bus. In several handlers a failure is turned by ApiErrorFactory into a typed
 * error object, offered to a RequestDispatcher first, and delivered only when the dispatcher
 * declines it. The class keeps no state beyond a log tag, and every bus post goes through
 * postOnBus, which first checks whether SafeDK has the bus library enabled.
 */
package com.renrofen.sdk.api.core;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Subscribe;
import com.tapjoy.android.R;
import com.renrofen.sdk.api.core.request.AccountRequest;
import com.renrofen.sdk.api.core.request.ConsentRequest;
import com.renrofen.sdk.api.core.request.DeviceRequest;
import com.renrofen.sdk.api.core.request.OverlayRequest;
import com.renrofen.sdk.api.core.request.ProfileRequest;
import com.renrofen.sdk.api.core.request.PromotionRequest;
import com.renrofen.sdk.api.core.request.SettingsRequest;
import com.renrofen.sdk.api.core.request.UserRequest;
import com.renrofen.sdk.api.core.request.VoicemailRequest;
import com.renrofen.sdk.api.core.request.error.RequestDispatcher;
import com.renrofen.sdk.api.core.response.InboxAdResponse;
import com.renrofen.sdk.api.core.response.BannerAdResponse;
import com.renrofen.sdk.api.core.response.DeleteAccountOverlayResponse;
import com.renrofen.sdk.api.core.response.PromoApiResponse;
import com.renrofen.sdk.api.core.response.DiscussionAdResponse;
import com.renrofen.sdk.api.core.response.TopDiscussionAdResponse;
import com.renrofen.sdk.api.core.response.ProfilePictureResponse;
import com.renrofen.sdk.api.core.response.ConfigApiResponse;
import com.renrofen.sdk.api.core.response.ReportingResponse;
import com.renrofen.sdk.api.core.response.SettingsResponse;
import com.renrofen.sdk.api.core.response.UIConfigResponse;
import com.renrofen.sdk.api.core.response.SettingsDeeplink;
import com.renrofen.sdk.api.core.response.GenericApiResponse;
import com.renrofen.sdk.api.core.response.AdApiResponse;
import com.renrofen.sdk.api.core.response.DialerAdResponse;
import com.renrofen.sdk.api.core.response.models.UserProfileResponse;
import com.renrofen.sdk.api.core.task.ActivityRequest;
import com.renrofen.sdk.api.core.task.ContextRequest;
import com.renrofen.sdk.api.core.task.DeviceRegistrationRequest;
import com.renrofen.sdk.api.core.task.EmptyRequest;
import com.renrofen.sdk.api.core.task.FileUploadRequest;
import com.renrofen.sdk.api.core.task.FlagRequest;
import com.renrofen.sdk.api.core.task.LabelRequest;
import com.renrofen.sdk.api.core.task.ParamRequest;
import com.renrofen.sdk.api.core.task.PlainRequest;
import com.renrofen.sdk.api.core.task.SettingsTaskRequest;
import com.renrofen.sdk.api.core.task.SettingsUpdateRequest;
import com.renrofen.sdk.api.core.task.TimestampRequest;
import com.renrofen.sdk.api.core.task.TitledRequest;
import com.renrofen.sdk.api.core.task.TokenRequest;
import com.renrofen.sdk.api.core.task.UserUpdateRequest;
import com.renrofen.sdk.api.core.task.ValueRequest;
import com.renrofen.sdk.api.core.task.voicemail.ChangeMainVoiceMailRequest;
import com.renrofen.sdk.api.core.task.voicemail.ChangePhoneVoiceMailRequest;
import com.renrofen.sdk.api.core.task.voicemail.DeleteMainVoiceMailRequest;
import com.renrofen.sdk.api.core.task.voicemail.DeletePhoneVoiceMailRequest;
import com.renrofen.sdk.api.core.task.voicemail.MainVoiceMailRequest;
import com.renrofen.sdk.api.core.task.voicemail.PhoneVoiceMailRequest;
import com.renrofen.sdk.api.network.ApiError;
import com.renrofen.sdk.api.network.ApiErrorFactory;
import com.renrofen.sdk.api.network.ApiClientFactory;
import com.renrofen.sdk.api.network.ApiResponse;
import com.renrofen.sdk.event.SettingsUpdatedEvent;
import com.renrofen.sdk.config.ProgressDialogConfiguration;
import com.renrofen.sdk.util.device.DeviceHelper;
import com.renrofen.sdk.util.network.NetworkErrorHandler;
import com.renrofen.sdk.util.network.NetworkUtils;
import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.textme.ads.busevent.MoPubSDKInitializationRequestEvent;
import com.renrofen.textme3.DeepLinkHandler;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.fragment.reversesignup.AppSettingsResponse;
import com.renrofen.textme3.fragment.reversesignup.ReverseSignUpRequest;
import com.renrofen.textme3.overlay.OverlayData;
import com.renrofen.textme3.session.CurrentUser;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CoreApi {

    /**
     * TAG is used both as the log tag and as the key given to each ProgressDialogConfiguration, so
     * every progress show and dismiss posted from this class carries the same key.
     */
    private static final String TAG = "b";

    /**
     * Fetches settings for the current application id. Delivery follows the callback-else-bus
     * rule: when a request has both, only the callback hears. Offline, the network error UI is
     * shown and a callback receives null, while a bus-only request gets nothing.
     */
    @Subscribe
    public static void getSettings(final SettingsTaskRequest request) {
        final Context context = request.getContext();
        if (NetworkUtils.isConnected(context)) {
            buildService(context).getSettings(getAuthToken(context), TextMeUp.getInstance().getApplicationId(), new Callback<SettingsResponse>() {
                @Override
                public void success(SettingsResponse settingsResponse, Response response) {
                    handleResponse(settingsResponse, response);
                }

                // handleResponse is a plain method of the anonymous callback and is called only
                // from success. The null check keeps a missing body from throwing at
                // isMoPubEnabled, and a null response is still passed on below.
                public void handleResponse(SettingsResponse settingsResponse, Response response) {

                    // The MoPub initialization request goes out before the requester is told of
                    // the response. Ad setup therefore starts whether or not anyone consumes these
                    // settings.
                    if (settingsResponse != null && settingsResponse.isMoPubEnabled()) {
                        /**
                         * If its allowed, trigger the initialization of MoPub SDK upon settings reception
                         */
                        postOnBus(TextMeUp.getAdsBus(), new MoPubSDKInitializationRequestEvent());
                    }

                    if (request.getCallback() != null) {
                        request.getCallback().onResponse(settingsResponse);
                    } else {
                        postOnBus(request.getResponseBus(), settingsResponse);
                    }
                }

                // Logs the error and converts it into a PromotionRequest error object.
                // RequestDispatcher.handle returns true when it has dealt with the error itself;
                // only when it returns false is the error delivered, to the callback first and
                // otherwise to the bus. Any exception during conversion or delivery is printed and
                // swallowed, so in that case the requester hears nothing.
                @Override
                public void failure(RetrofitError error) {

                    // The null check only guards the log call; the error is passed to
                    // ApiErrorFactory whether or not it is null.
                    if (error != null) {
                        Log.e(TAG, error.toString());
                    }

                    RequestDispatcher dispatcher = new RequestDispatcher();

                    PromotionRequest apiErrorRequest = null;
                    try {
                        apiErrorRequest = (PromotionRequest) ApiErrorFactory.fromRetrofitError(PromotionRequest.class, error);
                        if (!dispatcher.handle(apiErrorRequest, request)) {

                            if (request.getCallback() != null) {
                                request.getCallback().onResponse(apiErrorRequest);
                            } else {
                                postOnBus(request.getResponseBus(), apiErrorRequest);
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });

        } else {

            // Offline path: NetworkErrorHandler drives the error UI for this request. Only a
            // callback is told, and it is told with null, so code that supplies a callback must
            // accept a null settings response.
            NetworkErrorHandler.getInstance().showNetworkError(request);

            // Callback
            if(request.getCallback() != null) {
                request.getCallback().onResponse(null);
            }
        }
    }

    /**
     * Fetches UI configuration and applies it to the stored current user's settings instead of
     * returning it. The request gets no reply on success, on failure or when offline. An empty
     * failure handler means nothing is changed when the call fails.
     */
    @Subscribe
    public static void getUiConfig(final PlainRequest request) {

        final Context context = request.getContext();
        if (NetworkUtils.isConnected(context)) {
            buildService(context).getUiConfig(getAuthToken(context), new Callback<UIConfigResponse>() {
                @Override
                public void success(UIConfigResponse uiConfigResponse, Response response) {
                    handleResponse(uiConfigResponse, response);
                }

                public void handleResponse(UIConfigResponse uiConfigResponse, Response response) {
                    // The current user is loaded only when the response arrives. When no user is
                    // saved, the config is dropped. ensureSettings runs before applyUiConfig, and
                    // any exception from either step is printed and reported through logException,
                    // so it does not escape the callback.
                    try {
                        final CurrentUser user = CurrentUser.loadCurrentUser(context);
                        if (user != null) {
                            user.ensureSettings(context).applyUiConfig(uiConfigResponse);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        logException(e);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        } else {

            NetworkErrorHandler.getInstance().showNetworkError(request);
        }
    }

    /**
     * Shows a loading dialog, fetches overlay data for the request's name, and passes the data to
     * the overlay manager along with the request's value. The value must be a String, or the cast
     * in handleResponse throws ClassCastException. Offline, only the network error is shown and no
     * dialog is opened.
     */
    @Subscribe
    public static void getOverlay(final ValueRequest request) {

        final Context context = request.getContext();
        if (NetworkUtils.isConnected(context)) {

            // The dialog is posted before the call starts. Both the success and the failure path
            // post a dismiss with the same TAG, so the dialog is closed on either outcome.
            postOnBus(TextMeUp.getUiBus(), new ProgressDialogConfiguration(TAG).setProgressMessageId(R.string.loading));

            buildService(context).getOverlay(getAuthToken(context), request.getName(), new Callback<OverlayData>() {
                @Override
                public void success(OverlayData overlayData, Response response) {
                    handleResponse(overlayData, response);
                }

                public void handleResponse(OverlayData overlayData, Response response) {
                    // The dismiss is posted before showOverlay runs. The loading dialog is
                    // therefore already closed even if showing the overlay throws.
                    postOnBus(TextMeUp.getUiBus(), new ProgressDialogConfiguration(TAG).dismiss());
                    TextMeUp.getOverlayManager().showOverlay(context, overlayData, (String) request.getValue());
                }

                @Override
                public void failure(RetrofitError error) {

                    postOnBus(TextMeUp.getUiBus(), new ProgressDialogConfiguration(TAG).dismiss());
                }
            });

        } else {

            NetworkErrorHandler.getInstance().showNetworkError(request);
        }
    }

    /**
     * Sends the request's title and subtitle to unlock a promotion and posts the returned deeplink
     * settings on the response bus. A null body is not posted, and no callback is used. Without a
     * connection the method returns without a call, a dialog or any error UI.
     */
    @Subscribe
    public static void unlockPromotion(final TitledRequest request) {

        final Context context = request.getContext();
        if (NetworkUtils.isConnected(context)) {

            postOnBus(TextMeUp.getUiBus(), new ProgressDialogConfiguration(TAG).setProgressMessageId(R.string.loading));

            buildService(context).unlockPromotion(getAuthToken(context), request.getTitle(), request.getSubtitle(), new Callback<SettingsDeeplink>() {
                @Override
                public void success(SettingsDeeplink settingsDeeplinkResponse, Response response) {
                    handleResponse(settingsDeeplinkResponse, response);
                }

                public void handleResponse(final SettingsDeeplink settingsDeeplinkResponse, Response response) {

                    // As in getOverlay, the dismiss is posted before anything else, so the dialog
                    // closes even when the body is null and nothing else is posted.
                    postOnBus(TextMeUp.getUiBus(), new ProgressDialogConfiguration(TAG).dismiss());

                    // Callback
                    if(settingsDeeplinkResponse != null) {
                        postOnBus(request.getResponseBus(), settingsDeeplinkResponse);
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                    postOnBus(TextMeUp.getUiBus(), new ProgressDialogConfiguration(TAG).dismiss());
                }
            });
        }
    }

    /**
     * Fetches the user profile, sending the request's timestamp as a decimal string; a timestamp
     * of 1700 goes out as "1700". Success goes to the callback, or to the response bus only when
     * that bus is non-null; with neither, the result is dropped. Both server failures and the
     * offline case end in a ConsentRequest error object, so requesters handle one error type.
     */
    @Subscribe
    public static void getUserProfile(final TimestampRequest request) {

        Log.d(TAG, "getUserProfile");
        final Context context = request.getContext();
        if (NetworkUtils.isConnected(context)) {
            buildService(context).getUserProfile(getAuthToken(context), String.valueOf(request.getTimestamp()), new Callback<UserProfileResponse>() {
                @Override
                public void success(UserProfileResponse userProfileResponse, Response response) {
                    handleResponse(userProfileResponse, response);
                }

                public void handleResponse(UserProfileResponse userProfileResponse, Response response) {
                    if (request.getCallback() != null) {
                        request.getCallback().onResponse(userProfileResponse);
                    } else {
                        if (request.getResponseBus() != null) {
                            postOnBus(request.getResponseBus(), userProfileResponse);
                        }
                    }
                }

                // Uses the same dispatcher-then-deliver sequence as getSettings, with
                // ConsentRequest as the error type. The error is not logged first here.
                @Override
                public void failure(RetrofitError error) {

                    RequestDispatcher dispatcher = new RequestDispatcher();
                    ConsentRequest apiErrorRequest = null;
                    try {
                        apiErrorRequest = (ConsentRequest) ApiErrorFactory.fromRetrofitError(ConsentRequest.class, error);
                        if (!dispatcher.handle(apiErrorRequest, request)) {

                            if (request.getCallback() != null) {
                                request.getCallback().onResponse(apiErrorRequest);
                            } else {
                                postOnBus(request.getResponseBus(), apiErrorRequest);
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                }
            });
        } else {
            NetworkErrorHandler.getInstance().showNetworkError(request);

            // The offline error is built by hand with kind NETWORK, status 0, blank text fields
            // and a null last argument. It is never offered to RequestDispatcher and goes straight
            // to the callback, or to the bus when there is no callback.
            ConsentRequest consentRequest = (ConsentRequest) ApiErrorFactory.createApiError(ConsentRequest.class, ApiError.ErrorKind.NETWORK, 0, "", "", "", null);

            if (request.getCallback() != null) {
                request.getCallback().onResponse(consentRequest);
            } else {
                postOnBus(request.getResponseBus(), consentRequest);
            }
        }
    }

    /**
     * Sends one name and value pair to the settings endpoint. On success, the server's returned
     * map is wrapped in a SettingsUpdatedEvent and posted on the response bus when one is set;
     * this handler has no callback path. Failure is logged and a progress dismissal is posted on
     * the UI bus. Offline, nothing is sent or shown.
     */
    @Subscribe
    public static void updateSettings(final SettingsUpdateRequest request) {
        final Context context = request.getContext();
        if (NetworkUtils.isConnected(context)) {
            // This callback is built before the service call rather than inline. It behaves the
            // same way: Retrofit invokes it later, when the call completes.
            Callback<Map<String, String>> callback = new Callback<Map<String, String>>() {
                @Override public void success(Map<String, String> keyValue, Response response) {
                    handleResponse(keyValue, response);
                }

                public void handleResponse(Map<String, String> keyValue, Response response) {
                    if(request.getResponseBus() != null) {
                        // Callback, give back the resultmap.
                        postOnBus(request.getResponseBus(), new SettingsUpdatedEvent(keyValue));
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    Log.e(TAG, "Update settings failure " + retrofitError);
                    postOnBus(TextMeUp.getUiBus(), new ProgressDialogConfiguration(TAG).dismiss());
                }
            };

            buildService(context).updateSettings(getAuthToken(context),
                    request.getName(),
                    request.getValue(),
                    callback);
        }
    }

    /**
     * Sends the user id as a string along with email, first name, last name and phone number. The
     * argument after the user id is passed as null on every call. Success follows the
     * callback-else-bus rule, and failures use the dispatcher sequence with OverlayRequest as the
     * error type.
     */
    @Subscribe
    public static void updateUser(final UserUpdateRequest request) {

        Log.d(TAG, "updateUser");
        final Context context = request.getContext();
        if (NetworkUtils.isConnected(context)) {
            buildService(context)
                    .updateUser(getAuthToken(context),
                            String.valueOf(request.getUserId()),
                            null,
                            request.getEmail(),
                            request.getFirstName(),
                            request.getLastName(),
                            request.getPhoneNumber(),
                            new Callback<AdApiResponse>() {
                                @Override
                                public void success(AdApiResponse promotionResponse, Response response) {
                                    handleResponse(promotionResponse, response);
                                }

                                public void handleResponse(AdApiResponse promotionResponse, Response response) {

                                    if (request.getCallback() != null) {
                                        request.getCallback().onResponse(promotionResponse);
                                    } else {
                                        postOnBus(request.getResponseBus(), promotionResponse);
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {

                                    RequestDispatcher dispatcher = new RequestDispatcher();
                                    OverlayRequest apiErrorRequest = null;
                                    try {
                                        apiErrorRequest = (OverlayRequest) ApiErrorFactory.fromRetrofitError(OverlayRequest.class, error);
                                        if (!dispatcher.handle(apiErrorRequest, request)) {

                                            if (request.getCallback() != null) {
                                                request.getCallback().onResponse(apiErrorRequest);
                                            } else {
                                                postOnBus(request.getResponseBus(), apiErrorRequest);
                                            }
                                        }
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                }
                            });
        } else {
            NetworkErrorHandler.getInstance().showNetworkError(request);
        }
    }

    /**
     * Asks the server to delete the account identified by the authorization header; no other data
     * is sent. Results and undispatched errors follow the callback-else-bus rule, with
     * ProfileRequest as the error type. Offline, only the network error UI is shown.
     */
    @Subscribe
    public static void deleteAccount(final ActivityRequest request) {

        final Context context = request.getContext();
        if (NetworkUtils.isConnected(context)) {
            buildService(context).deleteAccount(getAuthToken(context), new Callback<PromoApiResponse>() {
                @Override
                public void success(PromoApiResponse promoResponse, Response response) {
                    handleResponse(promoResponse, response);
                }

                public void handleResponse(PromoApiResponse promoResponse, Response response) {

                    if (request.getCallback() != null) {
                        request.getCallback().onResponse(promoResponse);
                    } else {
                        postOnBus(request.getResponseBus(), promoResponse);
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                    RequestDispatcher dispatcher = new RequestDispatcher();
                    ProfileRequest apiErrorRequest = null;
                    try {
                        apiErrorRequest = (ProfileRequest) ApiErrorFactory.fromRetrofitError(ProfileRequest.class, error);
                        if (!dispatcher.handle(apiErrorRequest, request)) {

                            if (request.getCallback() != null) {
                                request.getCallback().onResponse(apiErrorRequest);
                            } else {
                                postOnBus(request.getResponseBus(), apiErrorRequest);
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        } else {
            NetworkErrorHandler.getInstance().showNetworkError(request);
        }
    }

    /**
     * Registers the device. It sends the request's device uid, bundle id and version, plus system
     * info, app version, device model, operator name and OS version. There is no connectivity
     * check, so an offline attempt reaches the failure callback and its VoicemailRequest error
     * dispatch instead of the network error UI.
     */
    @Subscribe
    public static void registerDevice(final DeviceRegistrationRequest request) {

        Log.d(TAG, "registerDevice");
        final Context context = request.getContext();
        // All arguments are gathered before the call. getSystemInfo is read twice and sent in two
        // different parameter positions, so both carry the same text.
        TextMeApi service = buildService(context);
        String authToken = getAuthToken(context);
        String systemInfo = DeviceHelper.getSystemInfo(context);
        String deviceUid = request.getDeviceUid();
        String bundleId = request.getBundleId();
        String deviceSystemInfo = DeviceHelper.getSystemInfo(context);
        String appVersion = AbstractBaseApplication.getInstance().getAppVersion();
        String deviceModelName = DeviceHelper.getDeviceModelName();
        DeviceHelper.getInstance(context);
        service
                .registerDevice(
                        authToken,
                        systemInfo,
                        deviceUid,
                        bundleId,
                        deviceSystemInfo,
                        appVersion,
                        deviceModelName,
                        DeviceHelper.getOperatorName(request.getContext()),
                        request.getVersion(),
                        DeviceHelper.getOsVersion(),
                        new Callback<ConfigApiResponse>() {
                            @Override
                            public void success(ConfigApiResponse voicemailConfigResponse, Response response) {
                                handleResponse(voicemailConfigResponse, response);
                            }

                            // Delivery follows the callback-else-bus rule. The result is not
                            // stored here; the requester decides what to keep from the returned
                            // ConfigApiResponse.
                            public void handleResponse(ConfigApiResponse voicemailConfigResponse, Response response) {

                                if (request.getCallback() != null) {
                                    request.getCallback().onResponse(voicemailConfigResponse);
                                } else {
                                    postOnBus(request.getResponseBus(), voicemailConfigResponse);
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {

                                RequestDispatcher dispatcher = new RequestDispatcher();
                                VoicemailRequest apiErrorRequest = null;
                                try {
                                    apiErrorRequest = (VoicemailRequest) ApiErrorFactory.fromRetrofitError(VoicemailRequest.class, error);
                                    if (!dispatcher.handle(apiErrorRequest, request)) {

                                        if (request.getCallback() != null) {
                                            request.getCallback().onResponse(apiErrorRequest);
                                        } else {
                                            postOnBus(request.getResponseBus(), apiErrorRequest);
                                        }
                                    }
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        });
    }

    /**
     * Unregisters the token carried by the request. Success follows the callback-else-bus rule.
     * Failure and the offline case both give a callback null and never post on the bus, so a
     * bus-only requester hears back only on success.
     */
    @Subscribe
    public static void unregisterDevice(final TokenRequest request) {

        Log.d(TAG, "unregisterDevice");
        final Context context = request.getContext();
        if (NetworkUtils.isConnected(context)) {
            buildService(context).unregisterDevice(getAuthToken(context), request.getToken(), new Callback<GenericApiResponse>() {
                @Override
                public void success(GenericApiResponse unregisterResponse, Response response) {
                    handleResponse(unregisterResponse, response);
                }

                public void handleResponse(GenericApiResponse unregisterResponse, Response response) {

                    if (request.getCallback() != null) {
                        request.getCallback().onResponse(unregisterResponse);
                    } else {
                        postOnBus(request.getResponseBus(), unregisterResponse);
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                    // Callback
                    if(request.getCallback() != null) {
                        request.getCallback().onResponse(null);
                    }
                }
            });
        } else {
            NetworkErrorHandler.getInstance().showNetworkError(request);

            // Callback
            if(request.getCallback() != null) {
                request.getCallback().onResponse(null);
            }
        }
    }

    /**
     * Uploads the request's file as the new profile picture. Success goes to the callback, or
     * otherwise to a non-null response bus. Undispatched failures are typed as AccountRequest, and
     * an exception while handling them is written to the error log with its stack trace.
     */
    @Subscribe
    public static void changeProfilePicture(final FileUploadRequest request) {

        final Context context = request.getContext();
        if (NetworkUtils.isConnected(context)) {
            buildService(context).changeProfilePicture(getAuthToken(context), request.getFile(), new Callback<InboxAdResponse>() {
                @Override
                public void success(InboxAdResponse inboxResponse, Response response) {
                    handleResponse(inboxResponse, response);
                }

                public void handleResponse(InboxAdResponse inboxResponse, Response response) {
                    if (request.getCallback() != null) {
                        request.getCallback().onResponse(inboxResponse);
                    } else {
                        if (request.getResponseBus() != null) {
                            postOnBus(request.getResponseBus(), inboxResponse);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                    // Error
                    RequestDispatcher dispatcher = new RequestDispatcher();
                    AccountRequest apiErrorRequest = null;
                    try {
                        apiErrorRequest = (AccountRequest) ApiErrorFactory.fromRetrofitError(AccountRequest.class, error);
                        if (!dispatcher.handle(apiErrorRequest, request)) {

                            if (request.getCallback() != null) {
                                request.getCallback().onResponse(apiErrorRequest);
                            } else {
                                postOnBus(request.getResponseBus(), apiErrorRequest);
                            }
                        }
                    } catch (Exception exception) {
                        Log.e(TAG, Log.getStackTraceString(exception));
                    }
                }
            });
        } else {
            NetworkErrorHandler.getInstance().showNetworkError(request);
        }
    }

    /**
     * Asks the server to resend the email validation link for the current application id. Success
     * here goes to both the bus and the callback when both are set, bus first, rather than to only
     * one of them. Failures still use the callback-else-bus rule after AccountRequest dispatch.
     */
    @Subscribe
    public static void resendEmailValidationLink(final EmptyRequest request) {

        final Context context = request.getContext();
        if (NetworkUtils.isConnected(context)) {
            buildService(context).resendEmailValidationLink(getAuthToken(context), TextMeUp.getInstance().getApplicationId(), new Callback<ApiResponse>() {
                @Override
                public void success(ApiResponse apiTaskResponse, Response response) {
                    handleResponse(apiTaskResponse, response);
                }

                public void handleResponse(ApiResponse apiTaskResponse, Response response) {

                    // Callback
                    if(request.getResponseBus() != null) {
                        postOnBus(request.getResponseBus(), apiTaskResponse);
                    }

                    // Callback
                    if(request.getCallback() != null) {
                        request.getCallback().onResponse(apiTaskResponse);
                    }
                }

                @Override
                public void failure(RetrofitError error) {


                    // Error
                    RequestDispatcher dispatcher = new RequestDispatcher();
                    AccountRequest apiErrorRequest = null;
                    try {
                        apiErrorRequest = (AccountRequest) ApiErrorFactory.fromRetrofitError(AccountRequest.class, error);
                        if (!dispatcher.handle(apiErrorRequest, request)) {

                            if (request.getCallback() != null) {
                                request.getCallback().onResponse(apiErrorRequest);
                            } else {
                                postOnBus(request.getResponseBus(), apiErrorRequest);
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        } else {
            NetworkErrorHandler.getInstance().showNetworkError(request);
        }
    }

    /**
     * Removes the profile picture. Results and undispatched errors use the callback-else-bus rule,
     * with SettingsRequest as the error type. Offline, only the network error UI is shown.
     */
    @Subscribe
    public static void deleteProfilePicture(final ContextRequest request) {

        final Context context = request.getContext();
        if (NetworkUtils.isConnected(context)) {
            buildService(context).deleteProfilePicture(getAuthToken(context), new Callback<DiscussionAdResponse>() {
                @Override
                public void success(DiscussionAdResponse discussionResponse, Response response) {
                    handleResponse(discussionResponse, response);
                }

                public void handleResponse(DiscussionAdResponse discussionResponse, Response response) {
                    if (request.getCallback() != null) {
                        request.getCallback().onResponse(discussionResponse);
                    } else {
                        postOnBus(request.getResponseBus(), discussionResponse);
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                    // Error
                    RequestDispatcher dispatcher = new RequestDispatcher();
                    SettingsRequest apiErrorRequest = null;
                    try {
                        apiErrorRequest = (SettingsRequest) ApiErrorFactory.fromRetrofitError(SettingsRequest.class, error);
                        if (!dispatcher.handle(apiErrorRequest, request)) {

                            if (request.getCallback() != null) {
                                request.getCallback().onResponse(apiErrorRequest);
                            } else {
                                postOnBus(request.getResponseBus(), apiErrorRequest);
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        } else {
            NetworkErrorHandler.getInstance().showNetworkError(request);
        }
    }

    /**
     * Fetches the profile picture named by the request's label. Success reaches only the callback,
     * so a bus-only request gets nothing back on success, although an undispatched failure does
     * reach its bus. The method has no offline branch, so without a connection nothing happens.
     */
    @Subscribe
    public static void getProfilePicture(final LabelRequest request) {

        final Context context = request.getContext();
        if (NetworkUtils.isConnected(context)) {
            buildService(context).getProfilePicture(getAuthToken(context), request.getLabel(), new Callback<ProfilePictureResponse>() {
                @Override
                public void success(ProfilePictureResponse emptyImageResponse, Response response) {
                    handleResponse(emptyImageResponse, response);
                }

                public void handleResponse(ProfilePictureResponse emptyImageResponse, Response response) {
                    if (request.getCallback() != null) {
                        request.getCallback().onResponse(emptyImageResponse);
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                    // Error
                    RequestDispatcher dispatcher = new RequestDispatcher();
                    AccountRequest apiErrorRequest = null;
                    try {
                        apiErrorRequest = (AccountRequest) ApiErrorFactory.fromRetrofitError(AccountRequest.class, error);
                        if (!dispatcher.handle(apiErrorRequest, request)) {
                            if (request.getCallback() != null) {
                                request.getCallback().onResponse(apiErrorRequest);
                            } else {
                                postOnBus(request.getResponseBus(), apiErrorRequest);
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Fetches the main voicemail setting and posts the response on the response bus when one is
     * set; no callback is used. Offline, the method returns without calling the server or showing
     * an error.
     */
    @Subscribe
    public static void getMainVoiceMail(final MainVoiceMailRequest request) {

        final Context context = request.getContext();
        if (NetworkUtils.isConnected(context)) {
            buildService(context).getMainVoiceMail(getAuthToken(context), new Callback<DialerAdResponse>() {
                @Override
                public void success(DialerAdResponse dialerResponse, Response response) {
                    handleResponse(dialerResponse, response);
                }

                public void handleResponse(DialerAdResponse dialerResponse, Response response) {

                    if (request.getResponseBus() != null) {
                        postOnBus(request.getResponseBus(), dialerResponse);
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                    // A 404 is posted as an empty DialerAdResponse, and every other failure posts
                    // nothing. getResponseStatus returns 0 when its SDK check fails, so in that
                    // case even a 404 posts nothing.
                    if (error.getResponse() != null
                            && getResponseStatus(error.getResponse()) == 404
                            && request.getResponseBus() != null) {
                        postOnBus(request.getResponseBus(), new DialerAdResponse());
                    }
                }

            });

            return;
        }
    }

    /**
     * Works like getMainVoiceMail but for one phone number taken from the request. Both success
     * and the 404 case are posted only on a non-null response bus.
     */
    @Subscribe
    public static void getPhoneVoiceMail(final PhoneVoiceMailRequest request) {

        final Context context = request.getContext();
        if (NetworkUtils.isConnected(context)) {
            buildService(context).getPhoneVoiceMail(getAuthToken(context), request.getPhoneNumber(), new Callback<DialerAdResponse>() {
                @Override
                public void success(DialerAdResponse dialerResponse, Response response) {
                    handleResponse(dialerResponse, response);
                }

                public void handleResponse(DialerAdResponse dialerResponse, Response response) {

                    if (request.getResponseBus() != null) {
                        postOnBus(request.getResponseBus(), dialerResponse);
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                    // error.getResponse() is null when no HTTP response arrived, as with a network
                    // failure in Retrofit. Such errors therefore post nothing and leave bus
                    // subscribers waiting.
                    if (error.getResponse() != null
                            && getResponseStatus(error.getResponse()) == 404
                            && request.getResponseBus() != null) {
                        postOnBus(request.getResponseBus(), new DialerAdResponse());
                    }
                }
            });

            return;
        }
    }

    /**
     * Sets the main voicemail to the request's URL. Success posts the server response on the bus.
     * Failure posts a fresh DeviceRequest instead, so subscribers tell the two outcomes apart by
     * event type. Nothing is posted when the bus is null or the device is offline.
     */
    @Subscribe
    public static void changeMainVoiceMail(final ChangeMainVoiceMailRequest changeMainVoiceMailRequest) {

        final Context context = changeMainVoiceMailRequest.getContext();
        if (NetworkUtils.isConnected(context)) {

            buildService(context).changeMainVoiceMail(getAuthToken(context), changeMainVoiceMailRequest.getVoiceMailUrl(), new Callback<BannerAdResponse>() {
                @Override
                public void success(BannerAdResponse changeVoicemailResponse, Response response) {
                    handleResponse(changeVoicemailResponse, response);
                }

                public void handleResponse(BannerAdResponse changeVoicemailResponse, Response response) {

                    if (changeMainVoiceMailRequest.getResponseBus() != null) {
                        postOnBus(changeMainVoiceMailRequest.getResponseBus(), changeVoicemailResponse);
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                    if (changeMainVoiceMailRequest.getResponseBus() != null) {
                        postOnBus(changeMainVoiceMailRequest.getResponseBus(), new DeviceRequest());
                    }
                }
            });

            return;

        }
    }

    /**
     * Works like changeMainVoiceMail but for one phone number, which is sent before the voicemail
     * URL. The same DeviceRequest marker is posted on failure, and an offline call does nothing.
     */
    @Subscribe
    public static void changePhoneVoiceMail(final ChangePhoneVoiceMailRequest changePhoneVoiceMailRequest) {

        final Context context = changePhoneVoiceMailRequest.getContext();
        if (NetworkUtils.isConnected(context)) {

            buildService(context).changePhoneVoiceMail(getAuthToken(context), changePhoneVoiceMailRequest.getPhoneNumber(), changePhoneVoiceMailRequest.getVoiceMailUrl(), new Callback<BannerAdResponse>() {
                @Override
                public void success(BannerAdResponse changeVoicemailResponse, Response response) {
                    handleResponse(changeVoicemailResponse, response);
                }

                public void handleResponse(BannerAdResponse changeVoicemailResponse, Response response) {

                    if (changePhoneVoiceMailRequest.getResponseBus() != null) {
                        postOnBus(changePhoneVoiceMailRequest.getResponseBus(), changeVoicemailResponse);
                    }

                }

                @Override
                public void failure(RetrofitError error) {

                    if (changePhoneVoiceMailRequest.getResponseBus() != null) {
                        postOnBus(changePhoneVoiceMailRequest.getResponseBus(), new DeviceRequest());
                    }
                }
            });

            return;

        }
    }

    /**
     * Deletes the main voicemail. A failure is posted as a new UserRequest instead of a
     * TopDiscussionAdResponse.
     */
    @Subscribe
    public static void deleteMainVoiceMail(final DeleteMainVoiceMailRequest request) {

        // Offline, nothing is sent and nothing is posted. On success the server's
        // TopDiscussionAdResponse is passed on unchanged.
        final Context context = request.getContext();
        if (NetworkUtils.isConnected(context)) {
            buildService(context).deleteMainVoiceMail(getAuthToken(context), new Callback<TopDiscussionAdResponse>() {
                @Override
                public void success(TopDiscussionAdResponse topDiscussionResponse, Response response) {
                    handleResponse(topDiscussionResponse, response);
                }

                public void handleResponse(TopDiscussionAdResponse deleteVoicemailMainResponse, Response response) {
                    if (request.getResponseBus() != null) {
                        postOnBus(request.getResponseBus(), deleteVoicemailMainResponse);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (request.getResponseBus() != null) {
                        postOnBus(request.getResponseBus(), new UserRequest());
                    }
                }

            });
        }
    }

    /**
     * Phone-number variant of deleteMainVoiceMail. Success posts the server response and failure
     * posts a new UserRequest, both only on a non-null response bus. Offline, it does nothing.
     */
    @Subscribe
    public static void deletePhoneVoiceMail(final DeletePhoneVoiceMailRequest request) {

        final Context context = request.getContext();
        if (NetworkUtils.isConnected(context)) {
            buildService(context).deletePhoneVoiceMail(getAuthToken(context), request.getPhoneNumber(), new Callback<TopDiscussionAdResponse>() {
                @Override
                public void success(TopDiscussionAdResponse topDiscussionResponse, Response response) {
                    handleResponse(topDiscussionResponse, response);
                }

                public void handleResponse(TopDiscussionAdResponse deleteVoicemailMainResponse, Response response) {
                    if (request.getResponseBus() != null) {
                        postOnBus(request.getResponseBus(), deleteVoicemailMainResponse);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (request.getResponseBus() != null) {
                        postOnBus(request.getResponseBus(), new UserRequest());
                    }
                }

            });
        }
    }

    /**
     * Fetches app settings through the device-interceptor client, without an authorization header
     * and without a connectivity check. It sends system info, application id, application version
     * and the AppsFlyer UID. It is called directly rather than through a bus, and the request must
     * carry a non-null callback, which gets the settings or null on failure. When AppsFlyer is
     * disabled, getAppsFlyerInstance returns null and getAppsFlyerUid returns before using it,
     * because both check the same SDK key.
     */
    public static void getAppSettings2(final ReverseSignUpRequest request) {
        buildAltService(request.getContext()).getAppSettings(DeviceHelper.getSystemInfo(request.getContext()), TextMeUp.getInstance().getApplicationId(), TextMeUp.getInstance().getApplicationVersion(), getAppsFlyerUid(getAppsFlyerInstance(), request.getContext()), new Callback<AppSettingsResponse>() {
            @Override
            public void success(AppSettingsResponse appSettingsResponse, Response response) {

                // Callback
                request.getCallback().onResponse(appSettingsResponse);
            }

            @Override
            public void failure(RetrofitError error) {

                // Callback
                request.getCallback().onResponse(null);
            }
        });
    }

    /**
     * Fetches the overlay shown before account deletion and posts it on the response bus as a
     * DeleteAccountOverlayResponse, paired with the request's enabled flag. On failure, a short
     * unexpected-error toast is shown with the request's context. Offline, nothing happens.
     */
    @Subscribe
    public static void getDeleteAccountOverlay(final FlagRequest request) {
        final Context context = request.getContext();
        if (NetworkUtils.isConnected(context)) {
            buildService(context).getDeleteAccountOverlay(getAuthToken(context), new Callback<OverlayData>() {
                @Override
                public void success(OverlayData overlayData, Response response) {
                    handleResponse(overlayData, response);
                }

                public void handleResponse(OverlayData overlayData, Response response) {
                    postOnBus(request.getResponseBus(), new DeleteAccountOverlayResponse(overlayData, request.getEnabled()));
                }

                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(context, com.renrofen.textme3.R.string.error_unexpected, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Reports a new install with system info, application id and version through the
     * device-interceptor client. The outcome is only logged; nothing is returned or posted. It is
     * called directly, not through a bus, and makes no connectivity check.
     */
    public static void logNewInstall2(final Context context) {
        // The callback is typed to Retrofit's raw Response, so no body conversion takes place.
        // Both parameters of success are Response objects.
        final Callback<retrofit.client.Response> response = new Callback<retrofit.client.Response>() {
            @Override
            public void success(retrofit.client.Response response, retrofit.client.Response response2) {
                Log.d(TAG, "Success");
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, "Fail " + error);
            }
        };
        buildAltService(context).logNewInstall(DeviceHelper.getSystemInfo(context), TextMeUp.getInstance().getApplicationId(), TextMeUp.getInstance().getApplicationVersion(), response);
    }

    /**
     * Sends the request's parameters, built by toParam, with the authorization header. The result
     * is only logged as success or error; the request's callback and bus are never used, and there
     * is no connectivity check.
     */
    @Subscribe
    public static void sendReportingData(final ParamRequest request) {
        final Context context = request.getContext();

        Callback callback = new Callback<ReportingResponse>() {
            @Override
            public void success(ReportingResponse genericResponse, Response response) {
                Log.d(TAG, "SUCCESS");
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, "ERROR");
            }
        };

        buildService(context).sendReportingData(getAuthToken(context), request.toParam(), callback);
    }

    /**
     * Accepts GDPR consent and opens the deeplink the server returns, using the context given
     * here, which must still be usable when the asynchronous reply arrives. When an auth token is
     * stored, the call goes through the authorized client with the authorization header. Otherwise
     * it goes through the device-interceptor client with a null header. Failure is ignored.
     */
    public static void acceptGdprConsent(final Context context) {
        final Callback<DeeplinkResponse> deeplinkResponseCallback = new Callback<DeeplinkResponse>() {
            @Override
            public void success(DeeplinkResponse deeplinkResponse, Response response) {
                DeepLinkHandler.open(context, deeplinkResponse.getDeeplink());
            }

            @Override
            public void failure(RetrofitError error) {

            }
        };

        if (isGdprConsentPending(context)) {
            buildService(context).acceptGDPRConsent(getAuthToken(context), DeviceHelper.getSystemInfo(context), TextMeUp.getInstance().getApplicationId(), TextMeUp.getInstance().getApplicationVersion(), deeplinkResponseCallback);
        } else {
            buildAltService(context).acceptGDPRConsent(null, DeviceHelper.getSystemInfo(context), TextMeUp.getInstance().getApplicationId(), TextMeUp.getInstance().getApplicationVersion(), deeplinkResponseCallback);
        }
    }

    /**
     * Builds the client for authorized calls from the shared base URL and the basic request
     * interceptor. Nothing is cached in this class, so every handler call goes through
     * RestClientFactory.create again.
     */
    private static TextMeApi buildService(Context context) {
        return RestClientFactory.create(context, ApiClientFactory.getBaseUrl(context), ApiClientFactory.createBasicRequestInterceptor(context));
    }

    /**
     * Uses the same base URL with the device request interceptor instead. It serves
     * getAppSettings2, logNewInstall2 and the tokenless branch of acceptGdprConsent.
     */
    private static TextMeApi buildAltService(Context context) {
        return RestClientFactory.create(context, ApiClientFactory.getBaseUrl(context), ApiClientFactory.createDeviceRequestInterceptor(context));
    }

    /**
     * Returns the authorization header value from ApiClientFactory, which each authorized call
     * passes as its first argument. It is a different value from ApiClientFactory.getAuthToken,
     * read below.
     */
    private static String getAuthToken(final Context context) {
        return ApiClientFactory.getAuthorizationHeader(context);
    }

    private static boolean isGdprConsentPending(final Context context) {
        // Returns true exactly when ApiClientFactory.getAuthToken is non-null. acceptGdprConsent
        // uses it only to choose between the two clients.
        return ApiClientFactory.getAuthToken(context) != null;
    }

    // SafeDK-instrumented AppsFlyer call; returns an empty string when the SDK is disabled.
    public static String getAppsFlyerUid(AppsFlyerLib appsFlyerLib, Context context) {
        Logger.d("AppsFlyer|SafeDK: Call> Lcom/appsflyer/AppsFlyerLib;->getAppsFlyerUID(Landroid/content/Context;)Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.appsflyer")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        // The start and stop measures bracket only the library call, timing it under the AppsFlyer
        // key for SafeDK's start-time statistics.
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.appsflyer",
                "Lcom/appsflyer/AppsFlyerLib;->getAppsFlyerUID(Landroid/content/Context;)Ljava/lang/String;");
        String appsFlyerUid = appsFlyerLib.getAppsFlyerUID(context);
        stats.stopMeasure("Lcom/appsflyer/AppsFlyerLib;->getAppsFlyerUID(Landroid/content/Context;)Ljava/lang/String;");
        return appsFlyerUid;
    }

    // SafeDK-instrumented AppsFlyer call; returns null when the SDK is disabled.
    public static AppsFlyerLib getAppsFlyerInstance() {
        Logger.d("AppsFlyer|SafeDK: Call> Lcom/appsflyer/AppsFlyerLib;->getInstance()Lcom/appsflyer/AppsFlyerLib;");
        if (!DexBridge.isSDKEnabled("com.appsflyer")) {
            // getAppSettings2 passes this result straight into getAppsFlyerUid, whose own enabled
            // check keeps a null from being used there.
            return null;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.appsflyer",
                "Lcom/appsflyer/AppsFlyerLib;->getInstance()Lcom/appsflyer/AppsFlyerLib;");
        AppsFlyerLib appsFlyerLib = AppsFlyerLib.getInstance();
        stats.stopMeasure("Lcom/appsflyer/AppsFlyerLib;->getInstance()Lcom/appsflyer/AppsFlyerLib;");
        return appsFlyerLib;
    }

    // Posts the event only when the Otto SDK is enabled in SafeDK.
    public static void postOnBus(com.squareup.otto.Bus bus, Object event) {
        // Every bus delivery in this class goes through here. When the bus library is disabled,
        // every response, error object and progress-dialog event is dropped, and requesters
        // waiting on a bus never hear back.
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        stats.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }

    // Reports to Crashlytics only when the SDK is enabled in SafeDK.
    public static void logException(Throwable throwable) {
        // getUiConfig is the only caller in this class; it reports exceptions raised while loading
        // the user or applying the UI config.
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.crashlytics",
                "Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        Crashlytics.logException(throwable);
        stats.stopMeasure("Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
    }

    // Reads the HTTP status; returns 0 when the Retrofit SDK is disabled in SafeDK.
    public static int getResponseStatus(Response response) {
        Logger.d("Retrofit|SafeDK: Call> Lretrofit/client/Response;->getStatus()I");
        if (!DexBridge.isSDKEnabled("retrofit2")) {
            return 0;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("retrofit2", "Lretrofit/client/Response;->getStatus()I");
        // The voicemail fetches compare this value with 404. The status is read directly from the
        // HTTP response attached to the RetrofitError.
        int status = response.getStatus();
        stats.stopMeasure("Lretrofit/client/Response;->getStatus()I");
        return status;
    }
}
